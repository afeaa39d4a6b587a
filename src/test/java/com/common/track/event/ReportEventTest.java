/*
 * Tests the queued event classes. ReportEvent holds events added with addEvent until sendAll
 * pushes them to Tracker, and MoreTimeEvent merges repeats into one event with a count. Sent
 * events are read back from Tracker.LOG, which is reset before each test.
 */
package com.common.track.event;

import android.content.Context;

import com.bralerix.event.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportEventTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // LOG is static; without clearing it, entries from other tests would shift the sizes and
        // indexes asserted below.
        Tracker.LOG.clear();
    }

    @Test
    public void queuedEventsAreSentThroughTheTrackerWithTheirExtras() {
        ReportEvent event = new ReportEvent("main", "apply", "item", new Tracker.Extra());
        event.duration("5");
        event.addJsonExtra("{\"from\":\"push\"}");
        ReportEvent.addEvent(event);
        // addEvent only queues; nothing reaches the tracker until sendAll.
        assertTrue(Tracker.LOG.isEmpty());

        ReportEvent.sendAll(mContext);
        assertEquals(1, Tracker.LOG.size());
        String sent = Tracker.LOG.get(0);
        assertTrue(sent, sent.startsWith("main/apply/item {"));
        // Besides the duration and the parsed JSON extra, sending adds realtime_event=1 and a time
        // entry; time's value varies, so only its key is checked.
        assertTrue(sent, sent.contains("duration=5") && sent.contains("from=push")
                && sent.contains("realtime_event=1") && sent.contains("time="));
    }

    @Test
    public void repeatedMoreTimeEventsAreFoldedIntoOneWithACount() {
        MoreTimeEvent.addEvent(moreTime("banner"));
        MoreTimeEvent.addEvent(moreTime("banner"));
        MoreTimeEvent.addEvent(moreTime("card"));

        // The two identical banner events go out as one entry with evtcnt=2, and card goes out
        // alone with evtcnt=1, in the order they were first added.
        MoreTimeEvent.sendAll(mContext);
        assertEquals(2, Tracker.LOG.size());
        assertTrue(Tracker.LOG.get(0), Tracker.LOG.get(0).contains("name=banner") && Tracker.LOG.get(0).contains("evtcnt=2"));
        assertTrue(Tracker.LOG.get(1), Tracker.LOG.get(1).contains("name=card") && Tracker.LOG.get(1).contains("evtcnt=1"));
    }

    private static MoreTimeEvent moreTime(String name) {
        Tracker.Extra extra = new Tracker.Extra();
        extra.put("name", name);
        return new MoreTimeEvent("list", "ad", "show", extra);
    }
}

/*
 * Checks that com.common.track.Tracker.onEvent forwards category, action, label and extras to
 * com.bralerix.event.Tracker, whose LOG records each event as one string.
 */
package com.common.track;

import android.content.Context;

import com.bralerix.event.Tracker.Extra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    @Test
    public void onEventReachesTheAnalyticsSdkWithCategoryActionLabelAndExtras() {
        Context context = RuntimeEnvironment.getApplication();
        // LOG is static and outlives single tests, so it is cleared to make the two expected
        // entries the whole list.
        com.bralerix.event.Tracker.LOG.clear();
        Extra extra = new Extra();
        extra.put("launcher_install", "true");

        Tracker.onEvent(context, "APPLICATION", "START", "ENTER", extra);
        Tracker.onEvent(context, "back_dialog_show");

        // The one-argument call records null action and label and an empty extras map.
        assertEquals(Arrays.asList("APPLICATION/START/ENTER {launcher_install=true}",
                "back_dialog_show/null/null {}"), com.bralerix.event.Tracker.LOG);
    }
}

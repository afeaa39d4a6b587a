/*
 * Follows local theme pushes end to end. MainActivity schedules the push job and fetches theme
 * data from the local content server into the push_data preference. LocalPushManager.onUserPresent
 * turns that data into a notification, and tapping it reopens MainActivity, which starts
 * LockerDetailActivity for the pushed theme. Whether a push happens depends on the last_push_time
 * preference and on this package commanding the launcher_theme group, so setUp resets both along
 * with the push index. Work crosses threads and the main looper, so the tests poll with short
 * idles under ten-second deadlines.
 */
package com.bralerix.plugin.manager;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.deduplication.DeduplicationManager;
import com.bralerix.plugin.receiver.AlarmPushReceiver;
import com.bralerix.plugin.service.LocalPushSchedulerScheduler;
import com.bralerix.plugin.utils.SharedPreferencesUtils;
import com.bralerix.stubs.ContentServer;
import com.bralerix.stubs.ContentServerRule;
import com.obtetix.lib.constant.AppConstant;
import com.obtetix.lib.kika.model.Theme;
import com.obtetix.lib.ui.LockerDetailActivity;
import com.obtetix.lib.utils.RecommendManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalPushManagerTest {
    private static final String LAST_PUSH_TIME = "last_push_time";

    private Application mApp;
    @Rule
    public final ContentServerRule mServer = new ContentServerRule();

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Process-wide state that outlives a test: no recommend list in flight, no pushes yet,
        // and a group whose commander the start declares.
        ReflectionHelpers.setField(RecommendManager.getInstance(), "mRecommendCompactMap", new HashMap<>());
        SharedPreferencesUtils.setString(mApp, "push_data", "");
        // The push index and last push time are reset so the first push in a test is not held back
        // by an earlier one.
        SharedPreferencesUtils.setInt(mApp, "last_push_idx", -1);
        SharedPreferencesUtils.setLong(mApp, LAST_PUSH_TIME, 0);
        SharedPreferencesUtils.setString(mApp, "pref_group_key_launcher_theme", null);
        // Re-initialised with the group key cleared, so the manager rebuilds the group from
        // scratch.
        DeduplicationManager.getInstance().init(mApp);
    }

    @Test
    public void theMainScreenFetchesThenTheCommanderPushesAThemeWhoseTapOpensIt() throws Exception {
        // skip_splash lets the main screen run its start-up work at once.
        Robolectric.buildActivity(MainActivity.class, new Intent(mApp, MainActivity.class).putExtra("skip_splash", true)).setup();
        JobScheduler jobs = (JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The main screen must have scheduled job id 1 for LocalPushSchedulerScheduler.
        assertEquals(LocalPushSchedulerScheduler.class.getName(), jobs.getPendingJob(1).getService().getClassName());
        long deadline = System.currentTimeMillis() + 10000;
        // The fetch finishes off the test thread; polling stops once push_data holds something or
        // the deadline passes.
        while (SharedPreferencesUtils.getString(mApp, "push_data", "").isEmpty() && System.currentTimeMillis() < deadline) {
            idle();
        }

        LocalPushManager.getInstance(mApp).onUserPresent(mApp);
        Notification push = awaitNotification();
        assertEquals("A new launcher theme for you", push.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to have a look", push.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(push.extras.getParcelable(Notification.EXTRA_PICTURE));
        // The show event names the theme by its package.
        assertTrue(com.bralerix.event.Tracker.LOG.contains("push_notification/show/null {theme_name=com.example.launcher.ocean}"));

        Intent tap = shadowOf(push.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The tap extra joins an item key and the package with #!#, here launcher_ocean and
        // com.example.launcher.ocean.
        assertEquals("launcher_ocean#!#com.example.launcher.ocean", tap.getStringExtra(LocalPushManager.INTENT_KEY_THEME_PKG_ITEM_KEY_TO_LAUNCH));
        Robolectric.buildActivity(MainActivity.class, tap.putExtra("skip_splash", true)).setup();
        Intent detail = null;
        // The detail screen starts asynchronously; this wait may run until ten seconds past the
        // earlier deadline.
        while (detail == null && System.currentTimeMillis() < deadline + 10000) {
            idle();
            detail = shadowOf(mApp).getNextStartedActivity();
        }
        assertEquals(LockerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.example.launcher.ocean", ((Theme) detail.getSerializableExtra(AppConstant.KEY_ITEM)).pkgName);
    }

    @Test
    public void withinTwelveHoursOrUnderAnotherCommanderNothingIsPushed() throws Exception {
        // A push one hour ago falls inside the twelve-hour gap, so onUserPresent leaves the stored
        // time unchanged.
        long hourAgo = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1);
        SharedPreferencesUtils.setLong(mApp, LAST_PUSH_TIME, hourAgo);
        LocalPushManager.getInstance(mApp).onUserPresent(mApp);
        assertEquals(hourAgo, SharedPreferencesUtils.getLong(mApp, LAST_PUSH_TIME, 0));

        SharedPreferencesUtils.setLong(mApp, LAST_PUSH_TIME, 0);
        // Another package now commands the group; after re-init the alarm receiver must not push,
        // so the time stays 0 and no notification is posted.
        SharedPreferencesUtils.setString(mApp, "pref_group_key_launcher_theme",
                "{\"mKey\":\"launcher_theme\",\"mCommanderPkgName\":\"com.example.peer\",\"mGroupMemberPkgNames\":[\"com.example.peer\"]}");
        DeduplicationManager.getInstance().init(mApp);
        new AlarmPushReceiver().onReceive(mApp, new Intent());
        // The default of -1 tells a missing value apart from the 0 written above.
        assertEquals(0, SharedPreferencesUtils.getLong(mApp, LAST_PUSH_TIME, -1));
        idle();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void withAnEmptyTitleListTheFetchedThemesAreStillKeptForPushes() throws Exception {
        // The title route answers with an empty list, and the fetched themes must still be stored
        // in push_data.
        mServer.get().addRoute("/title/getTitle", exchange -> ContentServer.reply(exchange, 200, "application/json",
                "{\"data\":{\"titleList\":[]}}".getBytes("UTF-8")));
        Robolectric.buildActivity(MainActivity.class, new Intent(mApp, MainActivity.class).putExtra("skip_splash", true)).setup();
        long deadline = System.currentTimeMillis() + 10000;
        while (SharedPreferencesUtils.getString(mApp, "push_data", "").isEmpty() && System.currentTimeMillis() < deadline) {
            idle();
        }
        assertTrue(SharedPreferencesUtils.getString(mApp, "push_data", "").contains("com.example.launcher.ocean"));
    }

    private Notification awaitNotification() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(notifications()).getAllNotifications().isEmpty() && System.currentTimeMillis() < deadline) {
            idle();
        }
        assertFalse(shadowOf(notifications()).getAllNotifications().isEmpty());
        // Returns the first posted notification.
        return shadowOf(notifications()).getAllNotifications().get(0);
    }

    private NotificationManager notifications() {
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The short sleep lets background threads make progress between looper drains.
        Thread.sleep(5);
    }
}

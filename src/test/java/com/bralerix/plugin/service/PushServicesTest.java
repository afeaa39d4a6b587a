/*
 * Tests the server-driven push services against a ContentServer started at the registry_url
 * resource and stopped after each test. A GCM message becomes a notification whose tap runs the
 * splash screen and then the main screen, where an alert offers the store page. A token refresh
 * stores the token as gcmid and registers the device with the server. Repeated start commands of
 * LocalPushService leave a single message queued for its handler. Asynchronous steps are awaited
 * by idling the main looper with short sleeps until a ten-second deadline.
 */
package com.bralerix.plugin.service;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bralerix.datacollect.sdk.Agent;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.stubs.ContentServer;
import com.elrotix.app.ElroTix;
import com.google.android.gms.iid.InstanceID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {
    /**
     * smart_cross_id serves as the notification id and as the push_id logged on click; pkgname and
     * referrer build the store link.
     */
    private static final String MESSAGE = "{\"smart_cross_id\":77,\"duration\":30,\"title\":\"Try Neon\","
            + "\"description\":\"Bright lines on black.\",\"impression_url\":\"http://127.0.0.1:18473/img/neon.png\","
            + "\"open_type\":1,\"pkgname\":\"com.example.launcher.neon\",\"referrer\":\"utm_source=push\"}";

    private Application mApp;
    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The server listens at the address the app reads from registry_url, so the app's requests
        // reach it.
        mServer = ContentServer.startAt(mApp.getString(R.string.registry_url));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void aGcmMessageIsNotifiedAndItsAlertOnTheMainScreenOpensTheStorePage() throws Exception {
        Bundle data = new Bundle();
        data.putString("msgContent", MESSAGE);
        // The service reads the payload from the msgContent extra.
        Robolectric.buildService(ExtendedGcmListenerService.class).create().get().onMessageReceived("sender", data);
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(notifications).getAllNotifications().isEmpty() && System.currentTimeMillis() < deadline) {
            idle();
        }
        // Looked up by id 77, the smart_cross_id of the message.
        Notification push = shadowOf(notifications).getNotification(77);
        assertEquals("Try Neon", push.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(com.bralerix.event.Tracker.LOG.contains("push/message_arrived/tech {}"));

        Intent tap = shadowOf(push.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // The active network is cleared before the splash screen starts; three seconds of looper
        // time then let it start the next activity, which is built from the recorded intent.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Robolectric.buildActivity(MainActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Try Neon", ((TextView) alert.findViewById(R.id.ad_title)).getText().toString());
        // The jump button is hidden for this message.
        assertEquals(View.GONE, alert.findViewById(R.id.jump).getVisibility());
        alert.findViewById(R.id.download).performClick();
        assertFalse(alert.isShowing());
        // The referrer is URL-encoded into the store link, so utm_source=push becomes
        // utm_source%3Dpush.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.launcher.neon&referrer=utm_source%3Dpush",
                shadowOf(mApp).getNextStartedActivity().getDataString());
        assertTrue(com.bralerix.event.Tracker.LOG.contains("push/click/tech {push_id=77, app=Try Neon}"));
    }

    @Test
    public void aTokenRefreshRegistersTheDeviceAndKeepsTheGcmId() throws Exception {
        Robolectric.buildService(ExtendedInstanceIDListenerService.class).create().get().onTokenRefresh();
        // Asks for the same token the service obtained, so it can be compared with what was
        // stored.
        String token = InstanceID.getInstance(mApp).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
        long deadline = System.currentTimeMillis() + 10000;
        while (!token.equals(ElroTix.getSharedPrefs().getString("gcmid", "")) && System.currentTimeMillis() < deadline) {
            idle();
        }
        assertEquals(token, ElroTix.getSharedPrefs().getString("gcmid", ""));
        // The server keys registered users by device UID and keeps their gcmId, packageName and
        // appKey.
        Map<String, String> user = mServer.getUser(Agent.getDeviceUID(mApp));
        assertEquals(token, user.get("gcmId"));
        assertEquals(mApp.getPackageName(), user.get("packageName"));
        assertEquals(Agent.getAppKey(), user.get("appKey"));
    }

    @Test
    public void aRepeatedStartOfTheLocalPushServiceKeepsOnePushChain() {
        // Two start commands arrive in a row on the same service.
        LocalPushService service = Robolectric.buildService(LocalPushService.class).create()
                .startCommand(0, 1).startCommand(0, 2).get();
        Handler handler = ReflectionHelpers.getField(service, "mHandler");
        int pending = 0;
        // Walks the main looper's private message queue by reflection and counts messages whose
        // target is the service's handler; exactly one must remain.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            if (m.getTarget() == handler) {
                pending++;
            }
        }
        assertEquals(1, pending);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(5);
    }
}

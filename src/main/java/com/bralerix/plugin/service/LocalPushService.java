/*
 * Runs the local push loop inside a started service, using a Handler instead of JobScheduler.
 * onStartCommand schedules the first MSG_PUSH_NOW after the first or the regular gap, depending on
 * the stored last_push_time. Each handled message initialises ElroTix, triggers LocalPushManager
 * and queues the next message after the regular gap. START_STICKY asks the system to restart the
 * service if it is killed, and onDestroy drops the pending message so the loop ends.
 */
package com.bralerix.plugin.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.LocalPushManager;
import com.bralerix.plugin.utils.SharedPreferencesUtils;
import com.elrotix.app.ElroTix;

public class LocalPushService extends Service {

    private static final int MSG_PUSH_NOW = 101;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PUSH_NOW:
                    Context context = null;
                    if (getApplication() != null) {
                        context = getApplication().getApplicationContext();
                    }

                    // Without an application context, the message is not requeued, so the loop
                    // stops until the next onStartCommand.
                    if (context != null) {
                        ElroTix.init(context);
                        ElroTix.getConfigInstance().setAlertIcon(R.drawable.ic_icon)
                                .setMainActivityClass(MainActivity.class)
                                .setSplashActivityClass(SplashActivity.class)
                                .setDebug(false);

                        LocalPushManager.getInstance(context).onUserPresent(context);

                        // repeat gap from now on
                        sendEmptyMessageDelayed(MSG_PUSH_NOW, LocalPushManager.PUSH_TIME_GAP);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public LocalPushService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A value of 0 means no push has been recorded yet, for example on a fresh install, so the
        // first gap is used.
        long lastPushTime = SharedPreferencesUtils.getLong(this, "last_push_time", 0L);

        long delay = (lastPushTime == 0) ? LocalPushManager.PUSH_TIME_FIRST_GAP : LocalPushManager.PUSH_TIME_GAP;
        // A repeated start replaces the pending message, so one push chain runs until onDestroy.
        mHandler.removeMessages(MSG_PUSH_NOW);
        mHandler.sendEmptyMessageDelayed(MSG_PUSH_NOW, delay);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only by start
        // commands.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(MSG_PUSH_NOW);
    }
}

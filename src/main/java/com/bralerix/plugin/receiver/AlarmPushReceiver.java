/*
 * Forwards every broadcast it receives to LocalPushManager.onUserPresent with the flag set to
 * true, without reading the intent's action or extras.
 */
package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.manager.LocalPushManager;

public class AlarmPushReceiver extends BroadcastReceiver {

    public AlarmPushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalPushManager.getInstance(context).onUserPresent(context, true);
    }
}

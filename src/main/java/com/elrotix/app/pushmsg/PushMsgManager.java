package com.elrotix.app.pushmsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elrotix.app.ElroTixConfig;
import com.elrotix.app.model.PushMsgContentElroTixList;
import com.obtetix.app.AppHolder;

/**
 * Turns a push message into its notification. A tap opens the splash activity of ElroTixConfig
 * (the main one when no splash is set) with the message under "data", which the main screen shows
 * as the promo alert.
 */
public class PushMsgManager {

    public static final String ACTION_REG_MSG = "action_reg_msg";

    public static void onAction(String action, Bundle bundle) {
        if (!ACTION_REG_MSG.equals(action)) {
            return;
        }
        // The raw message travels on under "data", and the main screen parses it again.
        String msg = bundle.getString("msg");
        PushMsgContentElroTixList content = PushMsgContentElroTixList.fromJson(msg);
        Context context = AppHolder.getApplicationContext();
        if (content == null || context == null) {
            return;
        }
        ElroTixConfig config = ElroTixConfig.getInstance();
        // The splash screen goes first when one is set, and it passes these extras on to the main
        // screen.
        Class<? extends Activity> target = config.getSplashActivityClass() != null
                ? config.getSplashActivityClass() : config.getMainActivityClass();
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        Intent intent = new Intent(context, target)
                .putExtra("data", msg)
                .putExtra("openType", "ElroTix")
                .putExtra("showAlert", content.isShow_alert())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The long id is narrowed to int, so an id above 2147483647 keeps only its low 32 bits.
        PushNotification.post(context, (int) content.getSmart_cross_id(), content.getTitle(),
                content.getDescription(), null, content.getImpression_url(), intent);
    }
}

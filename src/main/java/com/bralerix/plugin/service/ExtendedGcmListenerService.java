package com.bralerix.plugin.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.util.LOG;
import com.google.android.gms.gcm.GcmListenerService;
import com.elrotix.app.pushmsg.PushMsgManager;
import com.elrotix.app.report.Tracker;

public class ExtendedGcmListenerService extends GcmListenerService {

    private static final String TAG_MSG_CONTENT = "msgContent";

    public ExtendedGcmListenerService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Context context = getApplicationContext();
        // The arrival is tracked before any checks, so empty or missing payloads are still
        // counted.
        Tracker.onEventRealTime(context, "push", "message_arrived", "tech", null);
        if (data == null) {
            LOG.e("onMessageReceived", "data = null");
            return;
        }

        // Only the "msgContent" entry is forwarded; other keys in the bundle are ignored.
        String msg = data.getString(TAG_MSG_CONTENT);
        if (TextUtils.isEmpty(msg)) {
            LOG.e("onMessageReceived", "data is null");
            return;
        }

        // The content is re-wrapped under "msg" for the push manager.
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);

        PushMsgManager.onAction("action_reg_msg", bundle);

    }

}

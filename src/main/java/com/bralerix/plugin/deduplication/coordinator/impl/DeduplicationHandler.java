/*
 * Turns incoming MSG_DEDUPLICATION messages into GroupInfo and hands them to the
 * ServiceCoordinator singleton, which forwards them to its registered listener; other message
 * codes go to the base Handler.
 */
package com.bralerix.plugin.deduplication.coordinator.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bralerix.plugin.deduplication.data.GroupInfo;

/**
 * <p>
 *     Service的一些接收信息事件的处理
 * </p>
 */
class DeduplicationHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ServiceCoordinator.MSG_DEDUPLICATION:
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String infoJson = bundle.getString(ServiceCoordinator.KEY_DEDUPLICATION);
                    // An absent or empty JSON string yields null, which the listener in
                    // DeduplicationManager ignores.
                    GroupInfo groupInfo = GroupInfo.fromJson(infoJson);
                    ServiceCoordinator.getInstance().onReceiveGroupInfo(groupInfo);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}

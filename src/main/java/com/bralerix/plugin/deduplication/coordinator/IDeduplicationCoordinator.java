/*
 * Abstracts how group info travels between packages: syncGroupInfo sends a GroupInfo out, and the
 * registered listener receives GroupInfo arriving from peers.
 */
package com.bralerix.plugin.deduplication.coordinator;

import android.content.Context;

import com.bralerix.plugin.deduplication.data.GroupInfo;

/**
 * <p>
 *     不同信息传递方式的抽象接口
 * </p>
 */
public interface IDeduplicationCoordinator {

    interface ReceiveGroupListener {
        void onReceiveGroupInfo(GroupInfo info);
    }

    void setReceiveGroupListener(ReceiveGroupListener listener);

    void syncGroupInfo(Context context, GroupInfo info);
}

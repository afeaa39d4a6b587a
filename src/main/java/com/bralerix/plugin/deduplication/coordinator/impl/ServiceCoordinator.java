/*
 * Sends group info to peer packages over bound services and relays incoming info to one listener.
 * syncGroupInfo binds, for each member other than this package, to the DeduplicationService class
 * inside that member's package, sends one Messenger message carrying the GroupInfo as JSON, and
 * unbinds at once; the receiving side decodes it in DeduplicationHandler and calls
 * onReceiveGroupInfo. Failures at each step are swallowed, so a sync reports nothing about which
 * peers were reached.
 */
package com.bralerix.plugin.deduplication.coordinator.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bralerix.plugin.deduplication.coordinator.IDeduplicationCoordinator;
import com.bralerix.plugin.deduplication.data.GroupInfo;

import java.util.List;

/**
 * <p>
 *     使用Service进行信息传递的实现类
 * </p>
 */
public class ServiceCoordinator implements IDeduplicationCoordinator {

    /**
     * Message code and Bundle key shared by the sender here and DeduplicationHandler; both sides
     * must agree on them.
     */
    static final int MSG_DEDUPLICATION = 5566;
    static final String KEY_DEDUPLICATION = "key_deduplication";

    private static ServiceCoordinator sServiceCoordinator = new ServiceCoordinator();

    public static ServiceCoordinator getInstance() {
        return sServiceCoordinator;
    }

    private ServiceCoordinator() {

    }

    private ReceiveGroupListener mReceiveGroupListener;

    @Override
    public void setReceiveGroupListener(ReceiveGroupListener listener) {
        mReceiveGroupListener = listener;
    }

    @Override
    public void syncGroupInfo(Context context, GroupInfo info) {
        List<String> groupMembers = info.getGroupMemberPkgNames();
        for (String groupMember : groupMembers) {
            syncStringWithPeer(context, groupMember, info);
        }
    }

    private void syncStringWithPeer(@Nullable final Context context,
                                    @NonNull String peerPkg,
                                    @NonNull final GroupInfo groupInfo) {
        // Skips empty names and this app's own package, since the commander lists itself among the
        // members.
        if (context == null || TextUtils.isEmpty(peerPkg) ||
                peerPkg.equals(context.getPackageName())) {
            return;
        }

        Context peerContext = getPkgContext(context, peerPkg);
        // Binding and unbinding both go through the application context, because unbindService
        // must be called on the same context that bound.
        final Context appContext = context.getApplicationContext();
        if (peerContext == null || appContext == null) {
            return;
        }

        // The Intent(Context, Class) constructor takes the package from peerContext, so the
        // component targets the peer's copy of DeduplicationService.
        Intent intent = new Intent(peerContext, DeduplicationService.class);
        ServiceConnection conn = new ServiceConnection() {

            private Messenger mMessenger = null;

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    Message message = Message.obtain(null, MSG_DEDUPLICATION);
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_DEDUPLICATION, GroupInfo.toJson(groupInfo));
                    message.setData(bundle);
                    mMessenger = new Messenger(service);
                    mMessenger.send(message);
                } catch (Exception ignored) {
                } finally {
                    // Unbinds even when serialising or sending fails, so each sync holds a binding
                    // only until its single message is out.
                    appContext.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mMessenger = null;
            }
        };

        try {
            appContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } catch (Exception ignored) {
        }
    }

    @Nullable
    private Context getPkgContext(@NonNull Context context, @NonNull String pkg) {
        Context pkgContext = null;
        try {
            // Returns null when the package cannot be loaded, for example when it is not
            // installed, and that peer is then skipped.
            pkgContext = context.createPackageContext(pkg,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgContext;
    }

    void onReceiveGroupInfo(GroupInfo groupInfo) {
        if (mReceiveGroupListener != null) {
            mReceiveGroupListener.onReceiveGroupInfo(groupInfo);
        }
    }
}

/*
 * Keeps one process-wide entry point that maps each group key to a GroupManager and routes group
 * info received from peers to it. init must run before getGroupManager, because it stores the weak
 * Context, takes the ServiceCoordinator singleton as coordinator, registers the receive listener
 * and seeds the launcher-theme group; until then mContext is unset. Received info and local
 * lookups share mGroupManagerMap, so a key always reuses the manager created first, whether that
 * came from a peer message or a local call.
 */
package com.bralerix.plugin.deduplication;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bralerix.plugin.deduplication.coordinator.IDeduplicationCoordinator;
import com.bralerix.plugin.deduplication.coordinator.impl.ServiceCoordinator;
import com.bralerix.plugin.deduplication.data.GroupInfo;
import com.bralerix.plugin.deduplication.peer.BasePeerHelper;
import com.bralerix.plugin.deduplication.peer.LauncherPeerHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 *     去重管理类，对外统一的使用接口
 * </p>
 */
public class DeduplicationManager {

    private static DeduplicationManager sDeduplicationManager = new DeduplicationManager();

    public static DeduplicationManager getInstance() {
        return sDeduplicationManager;
    }

    private DeduplicationManager() {

    }

    /**
     * Held weakly; once the Context is collected, getGroupManager returns null and incoming info
     * is dropped.
     */
    private WeakReference<Context> mContext;

    private IDeduplicationCoordinator mCoordinator;

    private Map<String, GroupManager> mGroupManagerMap = new HashMap<>();

    /**
     * Picks or creates the manager for the incoming group key, then merges the info into it;
     * mPeerHelper is read only when this runs, so its later field initialiser has already taken
     * effect.
     */
    private IDeduplicationCoordinator.ReceiveGroupListener mListener = new IDeduplicationCoordinator.ReceiveGroupListener() {
        @Override
        public void onReceiveGroupInfo(GroupInfo info) {
            Context context = mContext.get();
            if (context == null || info == null) {
                return;
            }

            GroupManager groupManager;
            String groupKey = info.getKey();
            if (mGroupManagerMap.containsKey(groupKey)) {
                groupManager = mGroupManagerMap.get(groupKey);
            } else {
                groupManager = new GroupManager(context, mCoordinator, mPeerHelper, groupKey);
                mGroupManagerMap.put(groupKey, groupManager);
            }
            groupManager.update(info);
        }
    };

    private BasePeerHelper mPeerHelper = new LauncherPeerHelper();

    public void init(@NonNull Context context) {
        mContext = new WeakReference<>(context);
        mCoordinator = ServiceCoordinator.getInstance();
        mCoordinator.setReceiveGroupListener(mListener);
        // Groups are read anew from the stored info of the context given.
        mGroupManagerMap.clear();
        // Creates the manager for the launcher-theme group and makes this app its commander only
        // if the stored info names none.
        getGroupManager(GroupKey.LAUNCHER_THEME).declareCommanderIfNone();
    }

    public GroupManager getGroupManager(@GroupKey String groupKey) {
        Context context = mContext.get();
        if (context == null) {
            return null;
        }
        GroupManager groupManager = mGroupManagerMap.get(groupKey);
        if (groupManager == null) {
            groupManager = new GroupManager(context, mCoordinator, mPeerHelper, groupKey);
            mGroupManagerMap.put(groupKey, groupManager);
        }
        return groupManager;
    }

    public @interface GroupKey {
        String LAUNCHER_THEME = "launcher_theme";
    }
}

/*
 * Decides, for one group key, which package acts as commander and keeps the group's member list in
 * step with peers. Each instance loads its GroupInfo from preferences when built;
 * declareCommander, update and onPackageRemoved then change that one object, and the first two
 * persist it. Index 0 of the member list holds the commander, and onPackageRemoved relies on that
 * order to pick a successor.
 */
package com.bralerix.plugin.deduplication;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bralerix.plugin.deduplication.coordinator.IDeduplicationCoordinator;
import com.bralerix.plugin.deduplication.data.GroupInfo;
import com.bralerix.plugin.deduplication.peer.BasePeerHelper;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 *     每一个去重Group管理者，用来决定一个Group的相关业务的处理。
 * </p>
 */
public class GroupManager {

    private static final long REFRESH_PACKAGES_INTERVAL = TimeUnit.HOURS.toMillis(1);

    private final Context mContext;
    private final IDeduplicationCoordinator mCoordinator;
    private final GroupInfo mGroupInfo;

    private final BasePeerHelper mPeerHelper;

    /**
     * Not persisted; it starts at 0, so the first declareCommander on a new instance always
     * rescans theme apps.
     */
    private long mLastUpdatePackagesTime;

    GroupManager(@NonNull Context context,
                 @NonNull IDeduplicationCoordinator coordinator,
                 @NonNull BasePeerHelper peerHelper,
                 @NonNull String groupKey) {
        mContext = context;
        mCoordinator = coordinator;
        mGroupInfo = GroupInfo.generateFromPreference(context, groupKey);
        mPeerHelper = peerHelper;
    }

    /**
     * 是否需要展示自身，即是否合并包自身
     * @return 需要展示时为 true
     */
    public boolean isCommander() {
        String commander = mGroupInfo.getCommanderPkgName();
        return !TextUtils.isEmpty(commander) && commander.equals(mContext.getPackageName());
    }

    /**
     * 从包管理中移除的相关处理
     * @param packageName 所删除包的名字
     */
    public void onPackageRemoved(@NonNull String packageName) {
        // When the commander leaves, only the next member in line takes over (&& binds tighter
        // than ||): with members [A, B, C] and A removed, B (index 1, A at 0) declares itself,
        // while C returns and leaves its list as is.
        if (packageName.equals(mGroupInfo.getCommanderPkgName())) {
            List<String> groupMembers = mGroupInfo.getGroupMemberPkgNames();
            int ourIdx = groupMembers.indexOf(mContext.getPackageName());
            if (ourIdx == 0 || ourIdx == 1 && packageName.equals(groupMembers.get(0))) {
                groupMembers.remove(packageName);
                declareCommander();
            }
            return;
        }
        // A non-commander member is dropped in memory only; nothing is saved or synced here.
        mGroupInfo.getGroupMemberPkgNames().remove(packageName);
    }

    /**
     * Declares this app the commander of a group that has none yet.
     */
    public void declareCommanderIfNone() {
        if (TextUtils.isEmpty(mGroupInfo.getCommanderPkgName())) {
            declareCommander();
        }
    }

    /**
     * 宣布自身为主导者的处理
     */
    public void declareCommander() {
        // Already commander: nothing is rescanned, synced or saved.
        if (mContext.getPackageName().equals(mGroupInfo.getCommanderPkgName())) {
            return;
        }
        mGroupInfo.setCommanderPkgName(mContext.getPackageName());
        // At most one rescan per REFRESH_PACKAGES_INTERVAL per instance; the timestamp is set even
        // when no new package turns up.
        if (shouldUpdatePackages()) {
            List<ApplicationInfo> themeApps = mPeerHelper.getThemeAppsFromPM();
            mLastUpdatePackagesTime = System.currentTimeMillis();

            List<String> groupMemberPkgNames = mGroupInfo.getGroupMemberPkgNames();
            for (ApplicationInfo app : themeApps) {
                if (app != null) {
                    String pkgName = app.packageName;
                    if (!TextUtils.isEmpty(pkgName) && !groupMemberPkgNames.contains(pkgName)) {
                        groupMemberPkgNames.add(pkgName);
                    }
                }
            }
        }
        // Pushes the new state to every other member, then stores it locally.
        mCoordinator.syncGroupInfo(mContext, mGroupInfo);
        GroupInfo.saveToPreference(mContext, mGroupInfo);
    }

    void update(GroupInfo groupInfo) {
        // Strips packages that fail isValidPeer from the received list itself, so they never enter
        // the local list through this message.
        checkPackageValid(groupInfo.getGroupMemberPkgNames());
        mGroupInfo.update(groupInfo);
        GroupInfo.saveToPreference(mContext, mGroupInfo);
    }

    private void checkPackageValid(List<String> members) {
        // Removes through the Iterator, since List.remove inside a for-each loop would throw
        // ConcurrentModificationException.
        Iterator<String> iterator = members.iterator();
        while (iterator.hasNext()) {
            String pkg = iterator.next();
            if (!mPeerHelper.isValidPeer(pkg)) {
                iterator.remove();
            }
        }
    }

    private boolean shouldUpdatePackages() {
        return System.currentTimeMillis() - mLastUpdatePackagesTime > REFRESH_PACKAGES_INTERVAL;
    }
}

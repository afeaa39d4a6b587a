package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.deduplication.DeduplicationManager;

/**
 * Tells the theme group of an app that was uninstalled, so that a removed commander hands over.
 */
public class PackageRemovedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data uri has the form package:<name>, so its scheme-specific part is the removed
        // package's name.
        DeduplicationManager.getInstance().getGroupManager(DeduplicationManager.GroupKey.LAUNCHER_THEME)
                .onPackageRemoved(intent.getData().getSchemeSpecificPart());
    }
}

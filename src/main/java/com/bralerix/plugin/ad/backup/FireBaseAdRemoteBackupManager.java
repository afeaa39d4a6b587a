/*
 * Fetches remote configuration once during init and afterwards serves ad unit ids by key from the
 * activated values. getAdUnitId returns null until the fetch has succeeded and been activated, so
 * callers need their own fallback. A successful fetch also pushes two native ad ids into Config.
 */
package com.bralerix.plugin.ad.backup;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obtetix.lib.Config;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.manager.AdManager;

public class FireBaseAdRemoteBackupManager implements IAdRemoteBackupManager {

    private FirebaseRemoteConfig mFireBaseRemoteConfig;
    private boolean mIsRemoteReady;

    public FireBaseAdRemoteBackupManager() {
        mIsRemoteReady = false;
    }

    @Override
    public void init(Context context) {
        mFireBaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFireBaseRemoteConfig.setConfigSettings(configSettings);
        // A cache expiration of 0 seconds makes this fetch go to the server instead of reusing
        // earlier cached values.
        mFireBaseRemoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Activation must come before the ready flag, or getString would read values
                    // that are not yet active.
                    mFireBaseRemoteConfig.activateFetched();
                    mIsRemoteReady = true;
                    // Runs only after activation, so the two native ids are resolved while remote
                    // values are readable here.
                    updateMontiConfig();
                } else {
                    // On failure mIsRemoteReady stays false, so every later getAdUnitId call
                    // returns null.
                    task.getException().printStackTrace();
                }
            }
        });
    }

    @Override
    public String getAdUnitId(String key) {
        // Null before init and before a successful fetch, including when the fetch failed.
        if (mFireBaseRemoteConfig != null && mIsRemoteReady) {
            return mFireBaseRemoteConfig.getString(key);
        }
        return null;
    }

    private void updateMontiConfig() {
        Config.setAdmobNativeIdLauncher(AdManager.getAdUnitId(AdManager.mAdmobAdUnitId.get(AdConstants.AdUnit.Ins_splash.ordinal())));
        Config.setAdmobNativeIdDetailedView(AdManager.getAdUnitId(AdManager.mAdmobAdUnitId.get(AdConstants.AdUnit.Native_Detail.ordinal())));
    }
}

/*
 * A lazy singleton wraps Firebase Remote Config to answer whether ad slots are turned on. init
 * creates the client once, installs the in-app defaults ("on" for both keys) and starts an
 * asynchronous fetch. Each read calls init, which does nothing after the first run, then starts
 * another fetch and reads the currently active value. Fetched values are activated only when a
 * fetch succeeds, so a read returns what an earlier fetch activated, or the defaults.
 */
package com.bralerix.plugin.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FirebaseRemoteConfigManager {
    private static FirebaseRemoteConfigManager mInstance = null;

    final Map<String, Object> mDefaultMap = new HashMap<>();
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static final String MAIN_AD_ENABLE = "main_ad_enable";

    public static final String APPLY_AD_ENABLE = "apply_ad_enable";

    private static final String MAIN_AD_ENABLE_DEFAULT = "on";
    private static final String APPLY_AD_ENABLE_DEFAULT = "on";

    private static final String ON = "on";
    private static final String OFF="off";
    private FirebaseRemoteConfigManager() {
    }

    public static synchronized FirebaseRemoteConfigManager getInstance() {
        if (mInstance == null) {
            mInstance = new FirebaseRemoteConfigManager();
        }

        return mInstance;
    }

    public void init() {
        // This guard makes setup run only while no client has been obtained.
        if (mFirebaseRemoteConfig == null) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings remoteConfigSettings =
                    new FirebaseRemoteConfigSettings.Builder()
                            .setDeveloperModeEnabled(false)
                    .build();
            if (mFirebaseRemoteConfig != null) {
                // set in-app defaults
                mDefaultMap.put(MAIN_AD_ENABLE, MAIN_AD_ENABLE_DEFAULT);
                mDefaultMap.put(APPLY_AD_ENABLE, APPLY_AD_ENABLE_DEFAULT);
                // Any exception here is swallowed, so the defaults or the first fetch may not be
                // in place after init returns.
                try {
                    mFirebaseRemoteConfig.setConfigSettings(remoteConfigSettings);
                    mFirebaseRemoteConfig.setDefaults(mDefaultMap);
                    fetchStateFromRemote();
                }catch (Exception ignored){

                }
            }
        }
    }

    private void fetchStateFromRemote(){
        if(mFirebaseRemoteConfig!=null) {
            // cache fetched values for 1h
            long cacheExpiration = TimeUnit.HOURS.toSeconds(1);
            mFirebaseRemoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if(task.isSuccessful()){
                                // Activation makes the fetched values visible to getString, and it
                                // runs only when the fetch succeeded.
                                mFirebaseRemoteConfig.activateFetched();
                            }
                        }
                    });
        }
    }

    /**
     * get the value of the given key from Firebase
     *
     * @return String
     */
    private String getStrValue(@NonNull String key, String defaultValue) {
        init();
        // Each read starts a fetch, but its result only affects later reads, not this one.
        fetchStateFromRemote();
        if (mFirebaseRemoteConfig != null) {

            // getString returns the activated value, otherwise the default installed by
            // setDefaults, or an empty string for a key with neither.
            return mFirebaseRemoteConfig.getString(key);
        }
        return defaultValue;

    }

    public boolean getMainAdEnabled(){
       return getAdEnabled(MAIN_AD_ENABLE);
    }

    public boolean getApplyAdEnabled(){
        return getAdEnabled(APPLY_AD_ENABLE);
    }

    public boolean getAdEnabled(String tag){
        // This is read before getStrValue runs init, so if init has not yet run, defaultValue is
        // null here and an empty value then yields false.
        String defaultValue = (String) mDefaultMap.get(tag);
        String value = getStrValue(tag, defaultValue);
        if (!TextUtils.isEmpty(value)) {
            // The check ignores case: "On" gives true, while "OFF" or "yes" gives false.
            return ON.equalsIgnoreCase(value);
        } else {
            return ON.equalsIgnoreCase(defaultValue);
        }
    }
}

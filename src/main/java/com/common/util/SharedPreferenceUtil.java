/*
 * Lazily caches the app's default SharedPreferences in a static field under a lock, so every
 * caller gets the same instance. Only the context from the first call is used.
 */
package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

public class SharedPreferenceUtil {

    private static SharedPreferences sDefaultSharedPreference;
    private static final Object sLock = new Object();

    public static SharedPreferences getDefault(@NonNull Context context) {
        synchronized (sLock) {
            if (sDefaultSharedPreference == null) {
                sDefaultSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
            }
        }
        return sDefaultSharedPreference;
    }
}

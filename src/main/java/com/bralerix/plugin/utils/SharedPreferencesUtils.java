/*
 * Every method reads or writes the store from SharedPreferenceUtil.getDefault, so all keys share
 * one preferences file.
 */
package com.bralerix.plugin.utils;

import android.content.Context;

import com.common.util.SharedPreferenceUtil;

/**
 * Reads and writes the app's default preferences; writes are applied in the background.
 */
public class SharedPreferencesUtils {

    public static String getString(Context context, String key, String defValue) {
        return SharedPreferenceUtil.getDefault(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new value.
        SharedPreferenceUtil.getDefault(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return SharedPreferenceUtil.getDefault(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferenceUtil.getDefault(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return SharedPreferenceUtil.getDefault(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferenceUtil.getDefault(context).edit().putInt(key, value).apply();
    }
}

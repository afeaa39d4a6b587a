/*
 * Resolves resources of the calling app's own package by name at runtime, through
 * Resources.getIdentifier, using the resource type name as the folder. An id of 0 means not found.
 */
package com.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

@SuppressWarnings("unused")
public class ResUtils {

    public static final String RES_FOLDER_STRING = "string";
    public static final String RES_FOLDER_DRAWABLE = "drawable";

    public static int getResStringId(Context context, String name) {
        return getResId(context, name, RES_FOLDER_STRING);
    }

    /**
     * Returns null rather than throwing when no string resource has that name.
     */
    public static String getString(Context context, String name) {
        int resId = getResStringId(context, name);
        if (resId != 0) {
            return context.getResources().getString(resId);
        }
        return null;
    }

    public static int getDrawableResByName(@NonNull Context context, @NonNull String name) {
        return getResId(context, name, RES_FOLDER_DRAWABLE);
    }

    /**
     * Any lookup exception is swallowed and gives 0, which is never a valid resource id, so
     * callers test the result against 0.
     */
    public static int getResId(@NonNull Context context, @NonNull String name, @NonNull String folder) {
        int resId = 0;
        try {
            Resources res = context.getResources();
            String pkgName = context.getPackageName();
            resId = res.getIdentifier(name, folder, pkgName);
        } catch (Exception e) {
            // ignore
        }
        return resId;
    }
}

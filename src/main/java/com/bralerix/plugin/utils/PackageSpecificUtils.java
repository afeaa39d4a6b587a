/*
 * Fixed hooks: isAstronaut always returns false, and both Context methods have empty bodies.
 */
package com.bralerix.plugin.utils;

import android.content.Context;

public class PackageSpecificUtils {
    public static boolean isAstronaut() {
        return false;
    }
    public static void processDeferredAppLinkData(Context context) {
    }

    public static void initCrashlytics(Context context) {
    }
}

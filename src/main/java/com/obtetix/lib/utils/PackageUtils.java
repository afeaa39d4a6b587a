/*
 * Checks whether a package is installed by asking the PackageManager for its PackageInfo and
 * treating any lookup failure as "not installed".
 */
package com.obtetix.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils {

    public static boolean isPackageInstalled(Context context, String pkgName) {
        // Null or empty names return false without a lookup.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // Every lookup made through this helper is serialized on the class lock.
            synchronized (PackageUtils.class) {
                packageInfo =
                        context.getPackageManager().getPackageInfo(pkgName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        } catch (Exception e) {      // All other exceptions
            // Both exception paths leave packageInfo null, so the result is false.
            // NameNotFoundException is ignored silently, and other exceptions only print a stack
            // trace.
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

}

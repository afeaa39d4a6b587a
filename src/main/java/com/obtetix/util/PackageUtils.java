package com.obtetix.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils extends com.obtetix.lib.utils.PackageUtils {

    /**
     * The version code of an installed package, or 0 when it is not installed.
     */
    public static int getPackageVersion(Context context, String pkgName) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 also stands for "not installed", so callers can't tell that apart from an
            // installed package reporting version code 0.
            return 0;
        }
    }
}

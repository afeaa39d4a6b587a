package com.obtetix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.common.util.MD5;

public class RequestUtils {

    /**
     * For example "com.bralerix.plugin/1 (Linux; Android 15; Pixel)".
     */
    public static String generateUserAgent(Context context) {
        String pkgName = context.getPackageName();
        // The version is 0 when the package info can't be read.
        return pkgName + "/" + PackageUtils.getPackageVersion(context, pkgName)
                + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * The MD5 of this app's signing certificate, or an empty string when it can't be read.
     */
    public static String getSign(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed. toCharsString gives its hex text, and that text
            // is what MD5 receives.
            return MD5.getMD5(signatures[0].toCharsString());
        } catch (Exception e) {
            return "";
        }
    }
}

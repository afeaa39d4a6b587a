/*
 * Builds a promotion URL from a package name and a referral tag and passes it to the common
 * GooglePlay helper, returning that helper's result.
 */
package com.obtetix.lib.kika.utils;

import android.content.Context;

import com.common.util.PackageUtil;

public class GooglePlay {

    public static boolean startGooglePlayOrByBrowserWithRef(Context context, String packageName, String ref) {
        return com.common.util.GooglePlay.startGooglePlayOrByBrowser(context, PackageUtil.getPromotionUrl(packageName, ref));
    }
}

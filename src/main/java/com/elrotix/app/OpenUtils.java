package com.elrotix.app;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.common.util.GooglePlay;

/**
 * Opens what a promotion points at, from any context (each intent starts a new task).
 */
public class OpenUtils {

    /**
     * The store page of pkg with the referrer, followed by extra as it is.
     */
    public static void jump2GP(Context context, String pkg, String referrer, String extra) {
        // extra is appended as is, so it must bring its own "&". The referrer is url-encoded: pkg
        // "a.b" with referrer "x y" gives "...?id=a.b&referrer=x%20y".
        String url = "https://play.google.com/store/apps/details?id=" + pkg
                + (TextUtils.isEmpty(referrer) ? "" : "&referrer=" + Uri.encode(referrer)) + extra;
        GooglePlay.startGooglePlayOrByBrowser(context, url);
    }

    public static void jumpWithUrl(Context context, String url) {
        GooglePlay.openBrowser(context, url);
    }

    /**
     * The url in the store app, or in a browser when the store app can't open it.
     */
    public static void jumpToApp(Context context, String url) {
        // The store app opens the url, or a browser does when the store app can't.
        GooglePlay.startGooglePlayOrByBrowser(context, url);
    }
}

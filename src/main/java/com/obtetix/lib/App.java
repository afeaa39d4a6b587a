/*
 * Holds the library's application context: init keeps context.getApplicationContext() and starts
 * AdMob through AdsManager with it, and getContext returns null before init.
 */
package com.obtetix.lib;

import android.content.Context;

import com.obtetix.lib.ads.AdsManager;

public class App {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        AdsManager.getInstance(sContext).initAdMobAd(sContext);
    }

    public static Context getContext() {
        return sContext;
    }
}

package com.bralerix.plugin.manager;

import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.utils.FirebaseRemoteConfigManager;
import com.common.track.Tracker;
import com.obtetix.lib.Config;
import com.obtetix.lib.ads.AdsManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * The part of App.onCreate the ads rest on (App's whole start is not there yet), with a fresh
 * AdManager for each test's application.
 */
public class AdsTestApp extends App {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(App.class, "mInstance", this);
        ReflectionHelpers.setStaticField(AdManager.class, "mInstance", null);
        Tracker.init(this, null, null);
        AdManager.getInstance().init();
        FirebaseRemoteConfigManager.getInstance().init();
        Config.setAdmobNativeIdLauncher(AdManager.getAdUnitId(
                AdManager.mAdmobAdUintId.get(AdConstants.AdUnit.Ins_splash.ordinal())));
        Config.setAdmobNativeIdDetailedView(AdManager.getAdUnitId(
                AdManager.mAdmobAdUintId.get(AdConstants.AdUnit.Native_Detail.ordinal())));
        com.obtetix.lib.App.init(this);
        AdsManager.getInstance(this).initAdMobAd(this);
    }
}

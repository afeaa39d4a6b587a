/*
 * Ads are loaded through AdmobNativeAdLoader into one map keyed by ad id: getAdmobNativeAd reads
 * an entry and leaves it there, removeAdmobNativeAd hands it over, and wrapAdView puts a given ad
 * into the full-screen layout.
 */
package com.obtetix.lib.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bralerix.plugin.ad.AdmobNativeAdLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Preloads native ads and keeps the latest one per ad id until a screen takes it to show full screen.
 */
public class AdController {

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static AdController sInstance;

    /**
     * Holds at most one ad per id: a later load for the same id replaces the stored ad.
     */
    private final Map<String, NativeAd> mAdmobNativeAds = new HashMap<>();

    public interface SimpleLoadCallBack {
        void AdLoaded(Object ad);

        void AdFailed(String error);
    }

    public static AdController getInstance() {
        if (sInstance == null) {
            sInstance = new AdController();
        }
        return sInstance;
    }

    /**
     * App install and content ads take the same path: the ad is stored under adId before
     * callBack.AdLoaded runs, so the callback can already fetch it. A failure stores nothing and
     * reports "onAdFailedToLoad: 3" for error code 3.
     */
    public void registerPreAdLoadInterstitialListener(Context context, final String adId, final SimpleLoadCallBack callBack) {
        AdmobNativeAdLoader.loadAdmobNativeAd(context, adId,
                new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        mAdmobNativeAds.put(adId, ad);
                        callBack.AdLoaded(ad);
                    }
                },
                new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        mAdmobNativeAds.put(adId, ad);
                        callBack.AdLoaded(ad);
                    }
                },
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        callBack.AdFailed("onAdFailedToLoad: " + errorCode);
                    }
                });
    }

    /**
     * Returns null when no ad is stored for adId.
     */
    public NativeAd getAdmobNativeAd(String adId) {
        return mAdmobNativeAds.get(adId);
    }

    /**
     * The caller then owns the ad and destroys it when done.
     */
    public NativeAd removeAdmobNativeAd(String adId) {
        return mAdmobNativeAds.remove(adId);
    }

    /**
     * Null when there is no ad.
     */
    public View wrapAdView(Activity activity, NativeAd ad) {
        // Inflated with a null parent, so no container supplies the root's layout params;
        // AdmobNativeAdLoader then fills the layout from the ad.
        View layout = activity.getLayoutInflater().inflate(R.layout.admob_native_ad_full_screen, null);
        return AdmobNativeAdLoader.wrapAdView(activity, ad, layout);
    }
}

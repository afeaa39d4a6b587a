/*
 * Holds app-wide AdMob state as a lazily created singleton: whether MobileAds initialised, whether
 * ads are blocked, and one preloaded native ad for the detail-view unit. The three loadAdMobAd
 * overloads share one gate: a request is sent only when ads are not blocked and initAdMobAd has
 * succeeded. Each returns whether it sent one. lazyLoadAdmobNativeAdmob schedules a preload on the
 * main thread after 100 ms, the preload stores its result, and getSaveDetailAd hands it out once.
 * removeAdmobNativeAdRunnableCallbacks cancels a pending preload.
 */
package com.obtetix.lib.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.App;
import com.obtetix.lib.Config;
import com.obtetix.lib.utils.LogUtils;

public class AdsManager {

    private static final String TAG = LogUtils.tag("AdsM");

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static AdsManager sInstance = null;

    /**
     * Set only by initAdMobAd; every loadAdMobAd overload checks it before requesting.
     */
    private boolean isAdMobInit = false;
    private boolean isAdBlocked = false;
    private Handler mHandler;
    /**
     * Most recent preloaded detail ad; a newer preload overwrites it and getSaveDetailAd clears
     * it.
     */
    private NativeAd saveDetailAd;


    /**
     * Reads the ad id from Config each time it runs, so the current id is used for each preload.
     */
    private Runnable mAdmobNativeAdRunnable = new Runnable() {
        @Override
        public void run() {
            loadAdmobNativeAd(App.getContext(), Config.getAdmobNativeIdDetailedView());
        }
    };

    private AdsManager(Context context) {
        isAdBlocked = false;
    }

    /**
     * Double-checked locking: the synchronized block is entered only while no instance exists, and
     * the second null check stops two racing threads from each creating one.
     */
    public static AdsManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AdsManager.class) {
                if (sInstance == null) {
                    sInstance = new AdsManager(context);
                }
            }
        }
        return sInstance;
    }

    public boolean initAdMobAd(@NonNull Context context) {
        // Any Throwable from MobileAds.initialize is logged and leaves the flag false, so later
        // loads are refused; the return value mirrors the flag.
        try {
            MobileAds.initialize(context.getApplicationContext());
            isAdMobInit = true;
        } catch (Throwable e) {
            LogUtils.error(TAG, "Init MobileAds failed!", e, true);
            isAdMobInit = false;
        }
        return isAdMobInit;
    }

    public boolean isAdMobInited() {
        return isAdMobInit;
    }

    /**
     * Loader path with a publisher request. It adds AdMob network extras to the caller's builder,
     * and a test device when isTest is set, then builds the loader and sends the request. Returns
     * true only when the request was sent.
     */
    public boolean loadAdMobAd(@NonNull AdLoader.Builder builder, @NonNull PublisherAdRequest.Builder adRequest,
                               boolean wif, boolean isTest) {
        boolean isLoaded = false;
        if (isAdBlocked) {
            if (LogUtils.verbose(TAG)) {
                Log.e(TAG, "AdMob[MobileAds] should be blocked!");
            }
        } else {
            if (!isAdMobInit) {
                if (LogUtils.verbose(TAG)) {
                    Log.e(TAG, "AdMob[MobileAds] has NOT init!");
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("color_bg", "FFFFFF");
                adRequest.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                if (isTest) {
                    adRequest.addTestDevice("AA81687A5A2ECD39E4511895AD445D50");
                }
                AdLoader adLoader = builder.build();
                adLoader.loadAd(adRequest.build());
                isLoaded = true;
            }
        }
        return isLoaded;
    }

    /**
     * Banner path. Unlike the loader overloads, it still reports to the view's listener when
     * nothing is sent. Example: before initAdMobAd succeeds, the listener gets onAdFailedToLoad
     * with ERROR_CODE_NO_FILL and the method returns false.
     */
    public boolean loadAdMobAd(@NonNull PublisherAdView adView, @NonNull PublisherAdRequest.Builder adRequest,
                               boolean smallA, boolean isTest) {
        boolean isLoaded = false;
        if (isAdBlocked) {
            if (LogUtils.verbose(TAG)) {
                Log.e(TAG, "AdMob[MobileAds] should be blocked!");
            }
            if (adView.getAdListener() != null) {
                // A blocked request is reported to the listener as closed, not as failed.
                adView.getAdListener().onAdClosed();
            }
        } else {
            if (!isAdMobInit) {
                if (LogUtils.verbose(TAG)) {
                    Log.e(TAG, "AdMob[MobileAds] has NOT init!");
                }
                if (adView.getAdListener() != null) {
                    adView.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("color_bg", "FFFFFF");
                adRequest.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                if (isTest) {
                    adRequest
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                }
                adView.loadAd(adRequest.build());
                isLoaded = true;
            }
        }
        return isLoaded;
    }

    /**
     * Sends a plain AdRequest with no network extras; this is the overload used by the native
     * preload here and by the banner view.
     */
    public boolean loadAdMobAd(@NonNull AdLoader.Builder adLoaderBuilder, boolean isTest) {
        boolean isLoaded = false;
        if (isAdBlocked) {
            if (LogUtils.verbose(TAG)) {
                Log.e(TAG, "AdMob[MobileAds] should be blocked!");
            }
        } else {
            if (!isAdMobInit) {
                if (LogUtils.verbose(TAG)) {
                    Log.e(TAG, "AdMob[MobileAds] has NOT init!");
                }
            } else {
                AdRequest.Builder adBuilder = new AdRequest.Builder();
                if (isTest) {
                    adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                }
                AdLoader adLoader = adLoaderBuilder.build();
                adLoader.loadAd(adBuilder.build());
                isLoaded = true;
            }
        }
        return isLoaded;
    }

    public boolean shouldBlockAds() {
        return isAdBlocked;
    }

    /**
     * Preload for the detail unit: it builds the same loader as the view's own request but only
     * stores the result. An uninitialised SDK or an empty id ends it without a request.
     */
    private void loadAdmobNativeAd(Context context, String adId) {
        if (AdsManager.getInstance(App.getContext()).isAdMobInited()) {
            if (TextUtils.isEmpty(adId)) {
                return;
            }

            AdLoader.Builder builder = new AdLoader.Builder(context, adId)
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            // Stored even with an empty headline; the view that takes it checks
                            // the headline and falls back to its own request.
                            saveDetailAd = nativeAppInstallAd;
                        }
                    }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                            saveDetailAd = nativeContentAd;
                        }
                    }).withAdListener(new AdListener() {

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            LogUtils
                                    .error(new Exception(
                                            "preload onAdFailedToLoad! errorCode: " + errorCode));
                        }

                        @Override
                        public void onAdLoaded() {
                            // Nothing to do
                        }
                    }).withNativeAdOptions(
                            new NativeAdOptions.Builder()
                                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                                    .build());
            AdsManager.getInstance(App.getContext()).loadAdMobAd(builder, false);
        }
    }

    /**
     * The handler is created on first use on the main looper, so the preload runs on the main
     * thread from any calling thread. Each call posts again: two calls within 100 ms queue two
     * runs and two requests.
     */
    public void lazyLoadAdmobNativeAdmob() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(mAdmobNativeAdRunnable, 100);
    }

    /**
     * Removes every pending post of the preload runnable; a request already sent is not affected,
     * and without a handler nothing was ever posted.
     */
    public void removeAdmobNativeAdRunnableCallbacks() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mAdmobNativeAdRunnable);
        }
    }

    /**
     * Hands the preloaded ad over once: the taker owns (and destroys) it.
     */
    public NativeAd getSaveDetailAd() {
        // After one call, later calls return null until another preload completes.
        NativeAd ad = saveDetailAd;
        saveDetailAd = null;
        return ad;
    }

    private long savedFragmentAdsStartTime = 0;

    public long getSavedFragmentAdsStartTime() {
        return savedFragmentAdsStartTime;

    }

    /**
     * Lowercases with the default locale, then matches keyboard as a substring anywhere. Example:
     * "Best KEYBOARD Themes" returns true, "Keys" returns false, and null returns false.
     */
    public boolean isForbiddenTitle(String title) {
        if (title != null) {
            title = title.toLowerCase();
            if (title.contains("keyboard")) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Loads and shows ads for ad units identified by AdConstants.AdUnit ordinals, using Google Mobile
 * Ads banners, interstitials and native ads. Unit ids come from resource-name keys registered in
 * init(), resolved first through the remote backup manager and then through string resources.
 * Interstitial and banner bookkeeping lives in mAdMap as Ad objects, while native ads are cached
 * per unit in mNativeAdMap under NATIVE_AD_MAP_LOCK until consumed. Banner loading, native loading
 * and showing, and main-ad showing first check the build-time SHOW_AD flag and network
 * connectivity. The opening ad's progress is tracked in the static mOpeningAdLoadingState together
 * with the static isShowAd flag, and results reach callers through listeners, analytics events and
 * local broadcasts.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.common.util.DeviceUtils;
import com.common.util.LOG;
import com.common.util.NetworkTools;
import com.common.util.ResUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.Config;
import com.obtetix.lib.ads.AdController;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.ad.backup.FireBaseAdRemoteBackupManager;
import com.bralerix.plugin.ad.backup.IAdRemoteBackupManager;
import com.bralerix.plugin.utils.FirebaseRemoteConfigManager;

public class AdManager {

    private static final String TAG = "AdManager";

    /**
     * Set while an opening or splash-type interstitial is on screen, and cleared by
     * resetOpeningAdState and by failed show paths; distinct from the isShowAd() method, which
     * only reports the build flag.
     */
    public static boolean isShowAd = false;

    /**
     * Ad records keyed by AdUnit ordinal; banner loads create and store entries here, and
     * showInterstitialAd reads the loaded InterstitialAd from them.
     */
    public static SparseArray<Ad> mAdMap = new SparseArray<>();

    /**
     * Exists only when native ads are enabled at build time; every access below is guarded by that
     * same flag, so the null map is never read.
     */
    private static final SparseArray<AdLoader> mNativeAdMap = BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD ? new SparseArray<AdLoader>() : null;
    private static final Object NATIVE_AD_MAP_LOCK = new Object();


    /**
     * Maps AdUnit ordinal to a string-resource key, not to the unit id itself; getAdUnitId turns
     * the key into the id.
     */
    public static SparseArray<String> mFbAdUnitId = new SparseArray<>();

    public static SparseArray<String> mAdmobAdUnitId = new SparseArray<>();

    private static IAdRemoteBackupManager sAdRemoteBackupManager = new FireBaseAdRemoteBackupManager();

    private static AD_STATE mOpeningAdLoadingState = AD_STATE.UNDEFINED;

    public int mStrategy = AdConstants.AdStrategy.Integrated_ins.ordinal();

    private static AdManager mInstance;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    boolean isInflate = false;

    private Context mContext;

    /**
     * Runs on the first getInstance() call, including the one made indirectly from getAdUnitId, so
     * App.getContext() must already be available by then.
     */
    private AdManager() {
        mContext = App.getContext();
        sAdRemoteBackupManager.init(mContext);
    }

    /**
     * Lazily creates the singleton on first use; no locking is done here.
     */
    public static AdManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdManager();
        }
        return mInstance;
    }

    /**
     * Builds a fresh Ad for a unit ordinal, or returns null when the ordinal is outside
     * AdUnit.values(). Both ids resolve to null for units with no key registered in init(), and
     * the type starts as Facebook until an Admob callback overwrites it.
     */
    public static Ad createAd(int adUnit) {
        Ad ad = null;
        if (adUnit >= 0 && adUnit < AdConstants.AdUnit.values().length) {
            ad = new Ad();
            ad.setAdUnit(AdConstants.AdUnit.values()[adUnit].name());
            ad.setFbAdUnitId(getAdUnitId(mFbAdUnitId.get(adUnit)));
            ad.setAdmobAdUnitId(getAdUnitId(mAdmobAdUnitId.get(adUnit)));

            ad.setAdType(AdConstants.AdType.Facebook.name());
        }
        return ad;
    }

    /**
     * Resolves a resource-name key to a unit id: an empty key yields null, otherwise the remote
     * backup value wins and the string resource of that name is the fallback when the remote value
     * is empty.
     */
    public static String getAdUnitId(String key) {
        String ret;
        if (TextUtils.isEmpty(key)) {
            ret = null;
        } else {
            ret = sAdRemoteBackupManager.getAdUnitId(key);
            if (TextUtils.isEmpty(ret)) {
                ret = ResUtils.getString(getInstance().mContext, key);
            }
        }
        return ret;
    }

    public boolean isShowAd() {
        return BuildConfig.SHOW_AD;
    }

    /**
     * Registers resource keys for the splash, splash-fill and main banner units, plus the apply
     * and detail native units when their build flags are on. It must run before createAd or
     * getAdMobAdUnitId, or their lookups find no key and return null ids.
     */
    public void init() {
        mAdmobAdUnitId.put(AdConstants.AdUnit.Ins_splash.ordinal(), "admob_ad_unit_id_splash");
        mAdmobAdUnitId.put(AdConstants.AdUnit.Ins_splash_default.ordinal(), "admob_ad_unit_id_splash_fill");
        mAdmobAdUnitId.put(AdConstants.AdUnit.Banner_main.ordinal(), "admob_ad_unit_id_banner_active");
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            mAdmobAdUnitId.put(AdConstants.AdUnit.Native_Apply.ordinal(), "admob_ad_unit_id_apply");
            mAdmobAdUnitId.put(AdConstants.AdUnit.Native_Apply_Default.ordinal(), "admob_ad_unit_id_apply_default");
        }
        if (BuildConfig.SHOW_DETAIL_NATIVE_ADMOD_AD) {
            mAdmobAdUnitId.put(AdConstants.AdUnit.Native_Detail.ordinal(), "admob_ad_unit_id_native_detail");
            mAdmobAdUnitId.put(AdConstants.AdUnit.Native_Detail_Default.ordinal(), "admob_ad_unit_id_native_detail_default");
        }
    }

    /**
     * True only when a finished native ad is held for the unit; an entry that is still loading has
     * a null mAdObj and counts as not cached.
     */
    public final boolean hasCachedNativeAd(int adUnit) {
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            synchronized (NATIVE_AD_MAP_LOCK) {
                AdLoader ad = mNativeAdMap.get(adUnit);
                if (ad != null && ad.mAdObj != null) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private boolean isAdLoading(int adUnit) {
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            synchronized (NATIVE_AD_MAP_LOCK) {
                AdLoader ad = mNativeAdMap.get(adUnit);
                if (ad != null && ad.mStatus == Status.AD_LOADING) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Nullable
    public final NativeAd consumeCachedNativeAd(int adUnit) {
        NativeAd ret = null;
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            synchronized (NATIVE_AD_MAP_LOCK) {
                AdLoader ad = mNativeAdMap.get(adUnit);
                if (ad != null && ad.mAdObj != null) {
                    ret = ad.mAdObj;
                    mNativeAdMap.remove(adUnit);
                }
            }
        }
        return ret;
    }


    /**
     * Starts at most one native load per unit. With a cached ad the listener is told it is loaded
     * at once; with a load in flight the call returns silently, without touching the listener.
     */
    public void loadSingleRefAdmobNativeAd(@NonNull Context context, final int adUnit, @Nullable final SimpleAdListener listener) {
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD && checkShowAdCondition() && isAdUnitValid(adUnit)) {
            if (hasCachedNativeAd(adUnit)) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
                return;
            }
            if (isAdLoading(adUnit)) {
                return;
            }
            // A LOADING placeholder with no ad is stored before the request starts, so isAdLoading
            // rejects repeat calls for this unit until a callback replaces or removes it.
            final AdLoader loader = new AdLoader();
            loader.mStatus = Status.AD_LOADING;
            loader.mAdObj = null;
            synchronized (NATIVE_AD_MAP_LOCK) {
                mNativeAdMap.remove(adUnit);
                mNativeAdMap.append(adUnit, loader);
            }
            // Goes through the id map registered in init(), so a unit without a key passes a null
            // id to the loader.
            final String adUnitStr = AdManager.getInstance().getAdMobAdUnitId(adUnit);
            AdmobNativeAdLoader.loadAdmobNativeAd(
                    context,
                    adUnitStr,
                    new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                            synchronized (NATIVE_AD_MAP_LOCK) {
                                // The placeholder may have been removed already by
                                // onAdLeftApplication or a failure, in which case a new LOADED
                                // entry is created so the ad is still cached.
                                AdLoader entry = mNativeAdMap.get(adUnit);
                                if (entry != null) {
                                    entry.mStatus = Status.AD_LOADED;
                                    entry.mAdObj = ad;
                                } else {
                                    entry = new AdLoader();
                                    entry.mStatus = Status.AD_LOADED;
                                    entry.mAdObj = ad;
                                    mNativeAdMap.remove(adUnit);
                                    mNativeAdMap.append(adUnit, entry);
                                }
                            }
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                        }
                    },
                    new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd ad) {
                            synchronized (NATIVE_AD_MAP_LOCK) {
                                AdLoader entry = mNativeAdMap.get(adUnit);
                                if (entry != null) {
                                    entry.mStatus = Status.AD_LOADED;
                                    entry.mAdObj = ad;
                                } else {
                                    entry = new AdLoader();
                                    entry.mStatus = Status.AD_LOADED;
                                    entry.mAdObj = ad;
                                    mNativeAdMap.remove(adUnit);
                                    mNativeAdMap.append(adUnit, entry);
                                }
                            }
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                            Log.d(TAG, "onAppInstallAdLoaded(" + adUnitStr + ") loader.mAdObj : " + loader.mAdObj);
                        }
                    },
                    new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            if (listener != null) {
                                listener.onAdClosed();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            if (listener != null) {
                                listener.onAdLoadFailed();
                            }
                            synchronized (NATIVE_AD_MAP_LOCK) {
                                mNativeAdMap.remove(adUnit);
                            }
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            synchronized (NATIVE_AD_MAP_LOCK) {
                                mNativeAdMap.remove(adUnit);
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            if (listener != null) {
                                listener.onAdClicked();
                            }
                        }
                    }
            );

        }
    }

    /**
     * Opens AdmobInterstitialActivity for a result when a native ad is cached for the unit,
     * passing the unit ordinal under EXTRA_KEY_NATIVE_AD_ID. When the local or remote checks fail
     * the listener gets onAdClosed, but when the checks pass and nothing is cached it returns
     * false without notifying the listener.
     */
    public boolean showNativeAdForResult(int adUnit, @NonNull Activity context, @Nullable com.bralerix.plugin.ad.AdListener listener, int request) {
        if (BuildConfig.THEME_APPLY_USE_NATIVE_ADMOD_AD) {
            if (checkShowAdCondition() && checkRemoteShowAdCondition(adUnit)) {
                if (hasCachedNativeAd(adUnit)) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(context, AdmobInterstitialActivity.class);
                    bundle.putInt("EXTRA_KEY_NATIVE_AD_ID", adUnit);
                    intent.putExtras(bundle);
                    context.startActivityForResult(intent, request);
                    return true;
                }
            } else {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        }
        return false;
    }

    /**
     * Tracks the opening ad through a wrapping listener that records each phase in
     * mOpeningAdLoadingState before forwarding it. The state goes UNDEFINED, then LOADING at once
     * via onAdStartLoad(true), then LOADED or FAILED depending on which AdController callback
     * fires.
     */
    public void loadMainAd(@Nullable final SimpleAdListener adListener) {
        resetOpeningAdState();
        SimpleAdListener openingAdListener = new SimpleAdListener() {

            @Override
            public void onAdLoaded() {
                mOpeningAdLoadingState = AD_STATE.LOADED;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadFailed() {
                mOpeningAdLoadingState = AD_STATE.FAILED;
                if (adListener != null) {
                    adListener.onAdLoadFailed();
                }
            }

            @Override
            public void onAdClosed() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdClicked() {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdStartLoad(boolean show) {
                mOpeningAdLoadingState = AD_STATE.LOADING;
                if (adListener != null) {
                    adListener.onAdStartLoad(show);
                }

            }

            @Override
            public void onAdOpened() {
                mOpeningAdLoadingState = AD_STATE.SHOWED;
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        };
        openingAdListener.onAdStartLoad(true);
        // AdController only reports loaded or failed here, so those two callbacks are mapped onto
        // the wrapper listener.
        AdController.getInstance().registerPreAdLoadInterstitialListener(App.getContext(), Config.getAdmobNativeIdLauncher(), new AdController.SimpleLoadCallBack() {
            @Override
            public void AdLoaded(Object ad) {
                if (openingAdListener != null) {
                    openingAdListener.onAdLoaded();
                }
            }

            @Override
            public void AdFailed(String error) {
                if (openingAdListener != null) {
                    openingAdListener.onAdLoadFailed();
                }
            }
        });

    }

    /**
     * Tries the preloaded opening ad first and falls back to the Ins_splash interstitial when it
     * cannot be shown. When the main-ad checks fail, or an ad is already marked as showing, the
     * listener is closed and isShowAd is reset so later calls start fresh.
     */
    public boolean showMainAd(@NonNull Activity context, @Nullable final com.bralerix.plugin.ad.AdListener adListener, boolean willSpecialAnim, int requestCode) {
        if (!checkShowMainAdCondition()) {
            isShowAd = false;
            if (adListener != null) {
                adListener.onAdClosed();
            }
            return false;
        }
        if (!isShowAd) {
            // A true result marks the opening ad as SHOWED, which makes isOpeningAdReady false
            // from then on.
            isShowAd = AdmobNativeAdLoader.showAd(context, willSpecialAnim, requestCode);
            if (isShowAd) {
                mOpeningAdLoadingState = AD_STATE.SHOWED;
                return true;
            }

            //如果override返回false 跳转插屏
            return showInterstitialAd(AdConstants.AdUnit.Ins_splash.ordinal(), adListener, willSpecialAnim);
        } else {
            LOG.e("cannot show load ad due to : isShowAd: false");
            if (adListener != null) {
                adListener.onAdClosed();
            }
            isShowAd = false;
            return false;
        }
    }

    /**
     * 加载banner ad
     */
    public void loadAdmobBannerAd(int adUnit, AdView view, final com.bralerix.plugin.ad.AdListener bannerAdListener) {
        // Returns without any listener callback when ads are disabled, the network is down, the
        // unit is out of range, the view is null or the unit has no Admob id.
        if (!checkShowAdCondition() || !isAdUnitValid(adUnit)) {
            return;
        }
        if (view == null) {
            return;
        }
        LOG.e(AdConstants.AdUnit.values()[adUnit].name());
        // Reuses the stored Ad so its counters carry across reloads; only a newly created Ad gets
        // times reset to 0.
        Ad ad = mAdMap.get(adUnit) != null ? mAdMap.get(adUnit) : createAd(adUnit);
        final boolean notify = bannerAdListener != null;
        if (ad == null || TextUtils.isEmpty(ad.getAdmobAdUnitId())) {
            return;
        }
        if (mAdMap.get(adUnit) == null) {
            ad.setTimes(0);
        }
        mAdMap.put(adUnit, ad);
        // Until the first banner load succeeds the view stays hidden; isInflate is then set on the
        // singleton, so later banners stay visible while they reload.
        if (!isInflate) {
            view.setVisibility(View.GONE);
        }
        view.setAdSize(AdSize.SMART_BANNER);
        view.setAdUnitId(ad.getAdmobAdUnitId());

        // The elapsed time from here to the load result is stored as the Ad's duration and
        // reported in the analytics event.
        final long startTime = System.currentTimeMillis();
        view.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                ad.setState(true);
                ad.setAdType(AdConstants.AdType.Admob.name());
                track("adBanner", "click", ad);
                if (notify) {
                    bannerAdListener.onAdClicked();
                }

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ad.setState(true);
                ad.setAdType(AdConstants.AdType.Admob.name());
                ad.setDuration(System.currentTimeMillis() - startTime);
                track("adBanner", "impression", ad);
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                AdManager.this.isInflate = true;
                if (notify) {
                    bannerAdListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                ad.setState(false);
                ad.setDuration(System.currentTimeMillis() - startTime);
                ad.setAdType(AdConstants.AdType.Admob.name());
                track("adBanner", "load", ad);
                if (notify) {
                    bannerAdListener.onAdLoadFailed();
                }

            }

        });

        view.loadAd(new AdRequest.Builder().build());

        if (notify) {
            // The flag passed is true only while no banner has finished loading yet, matching
            // whether the view is still hidden.
            bannerAdListener.onAdStartLoad(isInflate ? false : true);
        }
    }


    /**
     * Requests a new InterstitialAd into the given Ad record, storing it with setAdmobAd once
     * loaded so showInterstitialAd can find it. A failure triggers one automatic retry, tracked
     * through the Ad's reload count.
     */
    public void loadAdmobInterstitialAd(final Context context, final Ad ad, final com.bralerix.plugin.ad.AdListener adListener) {
        if (ad == null) return;
        if (TextUtils.isEmpty(ad.getAdmobAdUnitId())) {
            LOG.e("getAdmobAdUnitId is null");
            return;
        }
        ad.setAdType(AdConstants.AdType.Admob.name());
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(ad.getAdmobAdUnitId());

        final long startTime = System.currentTimeMillis();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ad.setState(true);
                ad.setAdType(AdConstants.AdType.Admob.name());
                ad.setDuration(System.currentTimeMillis() - startTime);
                ad.setAdmobAd(interstitialAd);
                track("adIns", "load", ad);

                if (adListener != null) {
                    adListener.onAdLoaded();
                }

                // For Ins_splash this may broadcast the load result; see notifyADState for which
                // attempts qualify.
                notifyADState(ad);

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (adListener != null) {
                    adListener.onAdClicked();
                }
                ad.setState(true);
                ad.setAdType(AdConstants.AdType.Admob.name());
                track("adIns", "click", ad);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                ad.setState(false);
                ad.setDuration(System.currentTimeMillis() - startTime);
                ad.setAdType(AdConstants.AdType.Admob.name());
                track("adIns", "load", ad);
                notifyADState(ad);

                // Example: the first attempt fails with reloadCount 0, so a retry starts and
                // reloadCount becomes 1 before that retry can report back. If the retry also
                // fails, reloadCount returns to 0 and no further retry happens. The listener gets
                // onAdLoadFailed on each failure, including the one that triggers the retry.
                if (ad.getReloadCount() == 0) {
                    loadAdmobInterstitialAd(context, ad, adListener);
                    ad.setReloadCount(1);
                } else {
                    ad.setReloadCount(0);
                }

                if (adListener != null) {
                    adListener.onAdLoadFailed();
                }
            }

            @Override
            public void onAdClosed() {

            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // The counter is bumped after loadAd is called, but results arrive through the listener
        // callbacks, so they see the new value; notifyADState relies on this count.
        ad.setTimes(ad.getTimes() + 1);

        if (adListener != null) {
            adListener.onAdStartLoad(true);
        }

    }

    /**
     * Shows the interstitial already loaded into mAdMap for the unit, and stores the listener on
     * the Ad so show-time callbacks reach it. With no Ad or no loaded interstitial the listener
     * gets onAdClosed and the result is false.
     */
    public boolean showInterstitialAd(int adUnit, @Nullable com.bralerix.plugin.ad.AdListener listener, boolean willSpecialAnim) {
        if (!isAdUnitValid(adUnit)) {
            return false;
        }
        Ad ad = mAdMap.get(adUnit);
        if (ad == null) {
            LOG.e("cannot show ad since ad is null");
            isShowAd = false;
            if (listener != null) {
                listener.onAdClosed();
            }
            return false;
        }

        ad.setAdListener(listener);

        if (ad.getAdmobAd() != null && ad.getAdmobAd() instanceof InterstitialAd && ((InterstitialAd) ad.getAdmobAd()).isLoaded()) {
            LOG.e("show admob ad");
            boolean show = false;
            // Only the active, splash and back interstitials record their result in isShowAd;
            // other units report it without changing that flag.
            if (ad.getAdUnit().equalsIgnoreCase(AdConstants.AdUnit.Ins_active.name()) || ad.getAdUnit().equalsIgnoreCase(AdConstants.AdUnit.Ins_splash.name()) || ad.getAdUnit().equalsIgnoreCase(AdConstants.AdUnit.Ins_back.name())) {
                return isShowAd = showAdmobInterstitialAd(ad);
            } else {
                show = showAdmobInterstitialAd(ad);
            }


            return show;
        }


        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
        return false;
    }


    /**
     * Replaces the loaded ad's listener so that closing or leaving the app both reach the caller
     * as onAdClosed. It then shows the ad, reports opened, tracks an impression and starts loading
     * the next interstitial into the same Ad. Any exception falls through to onAdClosed and a
     * false result.
     */
    private boolean showAdmobInterstitialAd(final Ad ad) {
        try {
            LOG.e(ad.getAdUnit());
            InterstitialAd admobAd = (InterstitialAd) ad.getAdmobAd();
            if (admobAd != null) {
                admobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (ad.getAdListener() != null)
                            ad.getAdListener().onAdClosed();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        if (ad.getAdListener() != null)
                            ad.getAdListener().onAdClosed();
                    }
                });
                admobAd.show();
                if (ad.getAdListener() != null)
                    ad.getAdListener().onAdOpened();
                ad.setState(true);
                ad.setAdType(AdConstants.AdType.Admob.name());
                track("adIns", "impression", ad);
                // Preloads the replacement at once; when it loads, setAdmobAd swaps it in for the
                // ad now on screen, which keeps its own listener set above.
                loadAdmobInterstitialAd(mContext, ad, ad.getAdListener());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
        return false;
    }


    /**
     * Sends an analytics event whose extras are the device language plus the Ad's duration, state,
     * times, type, unit and reload count, all as strings.
     */
    public void track(String page, String event, Ad ad) {
        Tracker.Extra extra = new Tracker.Extra();
        extra.put("lan", DeviceUtils.getLanguage(mContext));
        extra.put("duration", ad.getDuration() + "");
        extra.put("state", ad.isState() + "");
        extra.put("times", ad.getTimes() + "");
        extra.put("adType", ad.getAdType());
        extra.put("ad_unit", ad.getAdUnit());
        extra.put("reload_count", ad.getReloadCount() + "");
        com.common.track.Tracker.onEvent(mContext, page, event, extra);
        LOG.d("layout:" + page + "\n" + "item" + event + "\n" + ad.toString());
    }

    /***
     * Ins_splash：第一次加载或重试后广播加载结果
     * @param ad
     */
    private void notifyADState(Ad ad) {

        // Example for Ins_splash: the first load reports with times 1 and broadcasts. A retry
        // after failure reports with times 2 and reloadCount 1 and broadcasts again. A preload
        // after showing reaches times 2 with reloadCount 0, so it stays silent.
        if (AdConstants.AdUnit.Ins_splash.name().equals(ad.getAdUnit())) {
            if (ad.getTimes() == 1 || (ad.getTimes() == 2 && ad.getReloadCount() != 0)) {
                if (ad.isState()) {
                    broadcast("ad_loaded");
                } else {
                    broadcast("ad_failed_to_load");
                }
            }
        } else if (AdConstants.AdUnit.Native_recommend.name().equals(ad.getAdUnit())) {
            // For the recommend native unit only successes are broadcast; failures send nothing.
            if (ad.isState()) {
                broadcast("com.bralerix.plugin.ad_load_success");
            }
        }
    }

    /**
     * Sends an in-process broadcast carrying only the action, with no extras.
     */
    public void broadcast(String action) {
        LOG.e(action);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
        Intent intent = new Intent(action);
        lbm.sendBroadcast(intent);
    }

    /**
     * Valid ordinals run from 0 to AdUnit.values().length - 1; anything else is logged and
     * rejected.
     */
    private boolean isAdUnitValid(int adUnit) {
        if (adUnit < 0 || adUnit >= AdConstants.AdUnit.values().length) {
            LOG.e("adUnit is invalid:" + adUnit + " ad size is:" + AdConstants.AdUnit.values().length);
            return false;
        }
        return true;
    }

    private boolean checkShowMainAdCondition() {
        return checkShowAdCondition() && FirebaseRemoteConfigManager.getInstance().getMainAdEnabled();
    }

    /**
     * Defaults to enabled: an out-of-range unit or a unit without a remote-config key returns
     * true, and only units with a key defer to the remote flag.
     */
    private boolean checkRemoteShowAdCondition(int adUnit) {
        if (isAdUnitValid(adUnit)) {
            String key = AdConstants.AdUnit.values()[adUnit].getRemoteEnableKey();
            if (!TextUtils.isEmpty(key)) {
                return FirebaseRemoteConfigManager.getInstance().getAdEnabled(key);
            }
        }
        return true;
    }


    /**
     * Both the build flag and a live network connection are required; the failure log rechecks
     * both values.
     */
    private boolean checkShowAdCondition() {
        if (!isShowAd() || !NetworkTools.isNetworkConnected(mContext)) {
            LOG.e("cannot show load ad due to : isShowAd:" + isShowAd() + "is network connected:" + NetworkTools.isNetworkConnected(mContext));
            return false;
        }
        return true;
    }

    /**
     * Matches only the recommend, back, home and locker native units.
     */
    private boolean isNativeAd(int adUnit) {
        return AdConstants.AdUnit.Native_recommend.ordinal() == adUnit
                || AdConstants.AdUnit.Native_back.ordinal() == adUnit
                || AdConstants.AdUnit.Native_home.ordinal() == adUnit
                || AdConstants.AdUnit.Native_locker.ordinal() == adUnit;
    }

    public String getAdMobAdUnitId(int adUnit) {
        return getAdUnitId(mAdmobAdUnitId.get(adUnit));
    }

    /**
     * Clears both the opening-ad phase and the showing flag, so a new main-ad load starts from
     * UNDEFINED with nothing marked as on screen.
     */
    private void resetOpeningAdState() {
        mOpeningAdLoadingState = AD_STATE.UNDEFINED;
        isShowAd = false;
    }

    /**
     * Ready means the load finished and nothing is currently marked as showing; a shown ad moves
     * the state to SHOWED, so this stays false until the next loadMainAd.
     */
    public boolean isOpeningAdReady() {
        return mOpeningAdLoadingState == AD_STATE.LOADED && !isShowAd;
    }

    public boolean isOpeningAdLoading() {
        return mOpeningAdLoadingState == AD_STATE.LOADING;
    }

    /**
     * Lifecycle of a native cache entry: AD_LOADING while the request is in flight, AD_LOADED once
     * mAdObj holds the ad.
     */
    public enum Status {
        AD_LOADING,
        AD_LOADED
    }

    /**
     * Cache entry for one native unit; mAdObj stays null until a load callback fills it, and
     * hasCachedNativeAd depends on that.
     */
    class AdLoader {
        @Nullable
        Status mStatus = null;
        @Nullable
        NativeAd mAdObj;

        private AdLoader() {
        }
    }


    /**
     * Phases of the opening ad, written by the loadMainAd wrapper listener and by showMainAd, and
     * read by isOpeningAdReady and isOpeningAdLoading.
     */
    enum AD_STATE {
        UNDEFINED,
        LOADING,
        LOADED,
        SHOWED,
        FAILED
    }
}

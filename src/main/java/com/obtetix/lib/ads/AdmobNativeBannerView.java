/*
 * Shows one AdMob native ad, either app-install or content, inside a frame for the detail-view ad
 * unit from Config. The constructor decides whether ads are used. It first tries the ad preloaded
 * by AdsManager, and requests its own only when that ad is absent or has no headline. Once an ad
 * with a headline is shown, it asks AdsManager to preload the next one, so the shared cache is
 * refilled for the next instance. If ads are not used, the ad container is hidden.
 */
package com.obtetix.lib.ads;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obtetix.lib.App;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.utils.LogUtils;

import im.amomo.loading.LoadingIndicatorView;

public class AdmobNativeBannerView extends FrameLayout {

    /**
     * Guards lazyLoadAdmobNativeAdmob so the delayed request is posted at most once per view.
     */
    private boolean mAdmobNativeAdInitialized = false;
    /**
     * Decided once in the constructor: true only when AdsManager is not blocking ads and the
     * detail-view ad id from Config is non-empty.
     */
    private boolean mUseAdmobAd = false;
    /**
     * Filled just before the delayed load is posted; while it is still empty the runnable does
     * nothing.
     */
    private String mAdmobNativeAdId = "";
    private NativeAdView mNativeAdView;
    /**
     * The ad last taken or loaded by this view, set even when it is then rejected for an empty
     * headline.
     */
    private NativeAd mAd;
    private FrameLayout mAdContainerView;
    private LoadingIndicatorView mLoadingView;

    /**
     * Runs from this view's message queue 100 ms after lazyLoadAdmobNativeAdmob posts it, and uses
     * the application context for the loader.
     */
    private Runnable mAdmobNativeAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(mAdmobNativeAdId)) {
                loadAdmobNativeAd(App.getContext(), mAdmobNativeAdId);
            }
        }
    };

    public AdmobNativeBannerView(Context context) {
        this(context, null);
    }

    public AdmobNativeBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdmobNativeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with this view as root, so the ids that loadAd looks up resolve through this
        // view's findViewById.
        inflate(context, R.layout.admob_native_banner_view, this);

        // When AdsManager blocks ads, mUseAdmobAd stays false and loadAd hides the ad container.
        if (!AdsManager.getInstance(App.getContext()).shouldBlockAds()) {
            mUseAdmobAd = !TextUtils.isEmpty(Config.getAdmobNativeIdDetailedView());
        }
        // Runs from the constructor, so the cached ad is taken, or a fresh request posted, as soon
        // as the view is created.
        loadAd();
    }

    private void loadAd() {
        mAdContainerView = (FrameLayout) findViewById(R.id.ad_container);
        mLoadingView = (LoadingIndicatorView) findViewById(R.id.loading);
        // Shown before any ad is available; hidden again when an ad is added, rejected for an
        // empty headline, or fails to load.
        mLoadingView.setVisibility(View.VISIBLE);
        if (mUseAdmobAd) {
            // Taking the cached ad clears it in AdsManager, so a second view created before the
            // next preload finishes gets null and requests its own.
            final NativeAd saveDetailAd = AdsManager.getInstance(App.getContext()).getSaveDetailAd();
            // Starts true so that a null cached ad, or one of neither native type, falls through
            // to the fresh load below. Example: a cached content ad with headline "" keeps it
            // true, so nothing is added and a new request is posted.
            boolean titleIsEmpty = true;
            if (saveDetailAd != null) {
                mAd = saveDetailAd;
                if (saveDetailAd instanceof NativeAppInstallAd) {
                    titleIsEmpty = TextUtils.isEmpty(((NativeAppInstallAd) saveDetailAd).getHeadline());
                    if (!titleIsEmpty) {
                        mNativeAdView = loadNativeAppInstallAd((NativeAppInstallAd) saveDetailAd);
                    }
                } else if (saveDetailAd instanceof NativeContentAd) {
                    titleIsEmpty = TextUtils.isEmpty(((NativeContentAd) saveDetailAd).getHeadline());
                    if (!titleIsEmpty) {
                        mNativeAdView = loadNativeContentAd((NativeContentAd) saveDetailAd);
                    }
                }

                if (!titleIsEmpty) {
                    mLoadingView.setVisibility(View.GONE);
                    // Index 0 makes the ad the container's first child, so views already in the
                    // container are drawn after it.
                    mAdContainerView.addView(mNativeAdView, 0);
                    // Refills the shared cache so the next view can show an ad without waiting for
                    // a request.
                    AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
                }
            }

            // No usable cached ad. Any preload still pending in AdsManager is cancelled, and the
            // local call below posts a fresh load for the detail unit.
            if (titleIsEmpty) {
                AdsManager.getInstance(App.getContext()).removeAdmobNativeAdRunnableCallbacks();
                lazyLoadAdmobNativeAdmob();
            }
        } else {
            // Ads not used: the container is hidden and no request is posted.
            mAdContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the load once. Later calls leave it unchanged.
     */
    private void lazyLoadAdmobNativeAdmob() {
        if (!mAdmobNativeAdInitialized) {
            mAdmobNativeAdInitialized = true;
            mAdmobNativeAdId = Config.getAdmobNativeIdDetailedView();
            postDelayed(mAdmobNativeAdRunnable, 100);
        }
    }

    /**
     * Requests a fresh native ad for adId through AdsManager, which sends a plain AdRequest. If
     * AdMob was not initialised, nothing is requested and no listener fires, so the loading
     * indicator keeps showing.
     */
    private void loadAdmobNativeAd(Context context, String adId) {
        if (AdsManager.getInstance(App.getContext()).isAdMobInited()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, adId)
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            mAd = nativeAppInstallAd;
                            // An ad without a headline is kept in mAd but not displayed; only the
                            // indicator is hidden and the case is logged.
                            if (TextUtils.isEmpty(nativeAppInstallAd.getHeadline())) {
                                mLoadingView.setVisibility(View.GONE);
                                LogUtils.error(new Exception("onAppInstallAdLoaded! no title!"));
                                return;
                            }
                            mNativeAdView = loadNativeAppInstallAd(nativeAppInstallAd);
                            mLoadingView.setVisibility(View.GONE);
                            mAdContainerView.addView(mNativeAdView, 0);
                            // As in loadAd, a shown ad triggers preloading of the next one into
                            // AdsManager.
                            AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
                        }
                    }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                            mAd = nativeContentAd;
                            if (TextUtils.isEmpty(nativeContentAd.getHeadline())) {
                                mLoadingView.setVisibility(View.GONE);
                                LogUtils.error(new Exception("onContentAdLoaded! no title!"));
                                return;
                            }
                            mNativeAdView = loadNativeContentAd(nativeContentAd);
                            mLoadingView.setVisibility(View.GONE);
                            mAdContainerView.addView(mNativeAdView, 0);
                            AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
                        }
                    }).withAdListener(new AdListener() {

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // On failure only the indicator is hidden; no retry is scheduled here.
                            mLoadingView.setVisibility(View.GONE);
                            LogUtils
                                    .error(new Exception("onAdFailedToLoad! errorCode: " + errorCode));
                        }

                        @Override
                        public void onAdLoaded() {
                            // Nothing to do
                        }
                    }).withNativeAdOptions(
                            new NativeAdOptions.Builder()
                                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                                    .build());
            // Returns false without requesting when AdsManager blocks ads or is not initialised;
            // the result is not used here.
            AdsManager.getInstance(App.getContext()).loadAdMobAd(builder, false);
        }
    }

    /**
     * Inflates the app-install layout and registers its title, body, button and icon as the ad's
     * asset views. It then fills them from the ad and binds the ad last through setNativeAd.
     */
    public NativeAppInstallAdView loadNativeAppInstallAd(NativeAppInstallAd nativeAppInstallAd) {
        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(App.getContext())
                .inflate(R.layout.detail_ad_admob_app_install_ad_view, null, false);
        AppCompatTextView title = (AppCompatTextView) adView.findViewById(R.id.ad_title);
        AppCompatTextView desc = (AppCompatTextView) adView.findViewById(R.id.ad_desc);
        AppCompatButton button = (AppCompatButton) adView.findViewById(R.id.ad_button);
        AppCompatImageView icon = (AppCompatImageView) adView.findViewById(R.id.ad_icon);
        adView.setCallToActionView(button);
        adView.setHeadlineView(title);
        adView.setBodyView(desc);
        adView.setIconView(icon);

        if (nativeAppInstallAd.getIcon() != null) {
            NativeAd.Image iconImage = nativeAppInstallAd.getIcon();
            // Glide loads the icon asynchronously from its URI; with no icon the image view keeps
            // its layout default.
            Glide.with(icon.getContext()).load(iconImage.getUri()).into(icon);
        }

        title.setText(nativeAppInstallAd.getHeadline());
        button.setText(nativeAppInstallAd.getCallToAction());
        // The button colour comes from Config, not from the ad.
        button.setBackgroundColor(Config.getAdInstallButtonColor());
        desc.setText(nativeAppInstallAd.getBody());
        adView.setNativeAd(nativeAppInstallAd);
        return adView;
    }

    /**
     * Same steps as loadNativeAppInstallAd, for a content ad, with two differences. The logo, not
     * an icon, fills the ad_icon image view, which is not registered as an asset view. The button
     * shows a fixed string resource instead of the ad's call to action.
     */
    public NativeContentAdView loadNativeContentAd(NativeContentAd nativeContentAd) {
        NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(App.getContext())
                .inflate(R.layout.detail_ad_admob_content_ad_view, null, false);
        AppCompatTextView title = (AppCompatTextView) adView.findViewById(R.id.ad_title);
        AppCompatTextView desc = (AppCompatTextView) adView.findViewById(R.id.ad_desc);
        AppCompatButton button = (AppCompatButton) adView.findViewById(R.id.ad_button);
        AppCompatImageView icon = (AppCompatImageView) adView.findViewById(R.id.ad_icon);
        adView.setCallToActionView(button);
        adView.setHeadlineView(title);
        adView.setBodyView(desc);

        if (nativeContentAd.getLogo() != null) {
            NativeAd.Image logoImage = nativeContentAd.getLogo();
            Glide.with(icon
                    .getContext()).load(logoImage.getUri()).into(icon);
        }

        title.setText(nativeContentAd.getHeadline());
        button.setText(R.string.label_go_key);
        button.setBackgroundColor(Config.getAdInstallButtonColor());
        desc.setText(nativeContentAd.getBody());
        // Bound after all assets are set, as in the app-install variant.
        adView.setNativeAd(nativeContentAd);
        return adView;
    }
}

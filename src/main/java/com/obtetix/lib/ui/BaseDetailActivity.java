/*
 * Base screen for one downloadable item (launcher, font, locker, wallpaper or theme) that shows a
 * preview image or GIF, an optional designer row, a download button and, depending on build flags
 * and ad settings, an AdMob native ad. onCreate picks the layout and wires views, onPostCreate
 * runs the slide-in animation and starts the ad flow, and subclasses fill the screen through the
 * buildUi overloads. The ad flow first tries a cached ad from AdsManager and falls back to a
 * delayed direct load whose callbacks add the rendered ad view to the ad container. Leaving the
 * screen by the back button or back key runs a slide-down animation that finishes the activity. A
 * global StatusChangedListener from Config is told about resume, pause and download clicks.
 */
package com.obtetix.lib.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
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
import com.obtetix.lib.BuildConfig;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;
import com.obtetix.lib.ads.AdsManager;
import com.obtetix.lib.kika.glide.ImeGlideModule;
import com.obtetix.lib.kika.model.Designer;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.widget.SwipeBackLayout;
import com.obtetix.lib.kika.widget.transformations.CropCircleTransformation;
import com.obtetix.lib.ui.base.BaseActivity;
import com.obtetix.lib.utils.AnimUtils;
import com.obtetix.lib.utils.LogUtils;
import com.obtetix.lib.utils.PackageUtils;
import com.obtetix.lib.views.RatioImageView;

import im.amomo.loading.LoadingIndicatorView;

/**
 * T is the subclass's detail data type, handed to the abstract buildUi(T); this class also listens
 * for clicks on the download button and the designer row, though onClick itself is left to
 * subclasses.
 */
public abstract class BaseDetailActivity<T> extends BaseActivity implements View.OnClickListener {

    /**
     * Set by the buildUi overloads from the item or the name passed in.
     */
    protected String itemName;
    /**
     * Read from the "key_source" intent extra in onCreate, replaced by "unknown" when missing or
     * empty.
     */
    protected String source;
    /**
     * Read from the "key_push" intent extra, 0 when the extra is absent.
     */
    protected int pushId;
    protected AppCompatButton buttonDownload;
    protected Bundle facebookParams;

    private CoordinatorLayout mRootLayout;
    /**
     * The views marked nullable are looked up by id and may be absent from the chosen layout, so
     * each use checks for null first.
     */
    @Nullable
    private View layoutDesigner;
    @Nullable
    private RatioImageView mImagePreview;
    @Nullable
    private AppCompatImageView mImageAvatar;
    @Nullable
    private AppCompatTextView textAuthor;

    private View mLayoutContainer;
    private View mLayoutInfo;

    private FrameLayout mAdContainerView;
    /**
     * Holds whichever native ad was last shown or received, so onDestroy can destroy it by its
     * concrete subtype.
     */
    private NativeAd mAd;
    private NativeAdView mNativeAdView;
    private LoadingIndicatorView mLoadingView;
    /**
     * Makes sure the delayed direct ad load is posted at most once per activity instance.
     */
    private boolean mAdmobNativeAdInitialized = false;
    /**
     * Decided in onCreate before the layout is set, because it also chooses between the plain and
     * the AdMob layout.
     */
    private boolean mUseAdmobAd = false;
    /**
     * Posted with a delay by lazyLoadAdmobNativeAdmob and removed again in onDestroy.
     */
    private Runnable mAdmobNativeAdRunnable = new Runnable() {
        @Override
        public void run() {
            loadAdmobNativeAd(getApplicationContext(), Config.getAdmobNativeIdDetailedView());
        }
    };


    /**
     * Reported to the StatusChangedListener so the receiver knows which kind of item the screen
     * shows.
     */
    public enum DetailType {
        LAUNCHER,
        FONT,
        LOCKER,
        WALLPAPER,
        THEME,
    }
    
    /**
     * Supplied globally by Config; each callback is skipped when Config returns null.
     */
    public interface StatusChangedListener {
        void onResume(@NonNull DetailType type, @Nullable String packageName);
        void onPause(@NonNull DetailType type, @Nullable String packageName);
        void onDownloadClicked(@NonNull DetailType type, @Nullable String packageName);
    }

    /**
     * Layout used when no AdMob ad will be shown; subclasses may override it.
     */
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.activity_base_category_item_detail;
    }
    
    /**
     * Layout used when mUseAdmobAd is true; onCreate expects it to contain the ad container and
     * loading view too.
     */
    @LayoutRes
    protected int getAdmobLayoutResId() {
        return R.layout.activity_base_category_item_detail_admob;
    }
    
    /**
     * Orientation is requested before super.onCreate so the activity starts in portrait; on
     * Android 8.0 (API 26) the request is skipped and the orientation stays free.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //android 8.0
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        super.onCreate(savedInstanceState);
        
        // mUseAdmobAd stays false unless ads are not blocked, the build is not a preinstall build
        // and an AdMob detail unit id is configured; for example, an empty unit id in a normal
        // build still gives false.
        if (!AdsManager.getInstance(getApplicationContext()).shouldBlockAds()) {
            if (!BuildConfig.FUNC_PREINSTALL) {
                mUseAdmobAd = TextUtils.isEmpty(Config.getAdmobNativeIdDetailedView()) ? false : true;
            } else {
                mUseAdmobAd = false;
            }
        }

        // The layout must be in place before any findViewById call below, since every view
        // reference comes from it.
        if (mUseAdmobAd) {
            setContentView(getAdmobLayoutResId());
        } else {
            setContentView(getLayoutResId());
        }

        source = getIntent().getStringExtra("key_source");
        pushId = getIntent().getIntExtra("key_push", 0);
        // An empty extra is treated like a missing one, so source is never null or empty after
        // this.
        if (TextUtils.isEmpty(source)) {
            source = "unknown";
        }
        mRootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        SwipeBackLayout layoutMain = (SwipeBackLayout) findViewById(R.id.layout_main);
        mLayoutContainer = findViewById(R.id.container);
        mLayoutInfo = findViewById(R.id.layout_info);
        View backBtn = findViewById(R.id.btn_back);
        mImagePreview = (RatioImageView) findViewById(R.id.image_preview);
        // Subclasses can hide the preview entirely by returning false from showDetailImage.
        if (mImagePreview != null) {
            mImagePreview.setVisibility(showDetailImage() ? View.VISIBLE : View.GONE);
        }

        layoutDesigner = findViewById(R.id.layout_designer);

        mImageAvatar = (AppCompatImageView) findViewById(R.id.image_avatar);
        textAuthor = (AppCompatTextView) findViewById(R.id.text_author);

        buttonDownload = (AppCompatButton) findViewById(R.id.button_download);

        mAdContainerView = (FrameLayout) findViewById(R.id.ad_container);
        mLoadingView = (LoadingIndicatorView) findViewById(R.id.loading);

        // The main layout is dismissed by dragging from the top edge.
        layoutMain.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        buttonDownload.setOnClickListener(this);
        // The designer row is made clickable only when showAuthor is true; otherwise it is hidden
        // and gets no listener.
        if (showAuthor()) {
            if (layoutDesigner != null) {
                layoutDesigner.setVisibility(View.VISIBLE);
                layoutDesigner.setOnClickListener(this);
            }
        } else {
            if (layoutDesigner != null) {
                layoutDesigner.setVisibility(View.GONE);
            }
        }
        // The back button does not finish directly; it runs the slide-down exit animation, which
        // finishes at its end.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAnimation();
            }
        });
    }

    @Override
    protected void onResume() {
        // The listener is fetched from Config on each resume rather than cached, so a listener set
        // later is still picked up.
        super.onResume();
        StatusChangedListener listener = Config.getDetailStatusChangeListener();
        if (listener != null) {
            listener.onResume(getDetailType(), getDetailPackageName());
        }
    }

    /**
     * Identifiers and flags each subclass must supply; showAuthor controls the designer row in
     * onCreate and in buildUi.
     */
    protected abstract String getKAEDetail();
    protected abstract String getKAEFrom();
    protected abstract String getKoalaOid();
    protected abstract String getAdId();
    protected abstract String getDetailFacebookAdId();
    protected abstract boolean showAuthor();

    /**
     * Passed to every StatusChangedListener callback together with getDetailPackageName, which may
     * be null.
     */
    @NonNull
    protected abstract DetailType getDetailType();

    @Nullable
    protected abstract String getDetailPackageName();

    @Override
    protected void onDestroy() {
        // Ads are only torn down in non-preinstall builds; the native ad is destroyed by its
        // subtype, and the pending load runnable is removed so it cannot run after the activity is
        // gone.
        if (!BuildConfig.FUNC_PREINSTALL) {
            try {
                if (mAd instanceof NativeAppInstallAd) {
                    ((NativeAppInstallAd) mAd).destroy();
                } else if (mAd instanceof NativeContentAd) {
                    ((NativeContentAd) mAd).destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            removeCallbacks(mAdmobNativeAdRunnable);
        }
        // Hides the loading indicator as the screen is torn down.
        mLoadingView.setVisibility(View.GONE);
        super.onDestroy();
    }

    /**
     * Returns the CoordinatorLayout found in onCreate, used by the base activity as its root view.
     */
    @Override
    @Nullable
    public View getRootLayout() {
        return mRootLayout;
    }

    /**
     * The enter animation starts first; then ads are either hidden when blocked, skipped in OEM
     * builds, or loaded.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        enterAnimation();
        if (AdsManager.getInstance(getApplicationContext()).shouldBlockAds()) {
            mAdContainerView.setVisibility(View.GONE);
        } else if (!BuildConfig.IS_OEM) {
            loadAd();
        }
    }

    /**
     * Shows the loading indicator, then either reuses the ad AdsManager has cached or schedules a
     * fresh load; without AdMob the ad container is hidden.
     */
    private void loadAd() {
        mLoadingView.setVisibility(View.VISIBLE);
        if (mUseAdmobAd) {
            NativeAd nativeAd = AdsManager.getInstance(getApplicationContext()).getSaveDetailAd();
            // Starts true so a missing cache, an unknown ad subtype or an empty headline all lead
            // to the fresh-load path below.
            boolean adTitleInvalid = true;
            if (nativeAd != null) {
                // mAd is set even if the cached ad is rejected, so onDestroy still destroys it.
                mAd = nativeAd;
                if (nativeAd instanceof NativeAppInstallAd) {
                    adTitleInvalid = TextUtils.isEmpty(((NativeAppInstallAd) nativeAd).getHeadline());
                    if (!adTitleInvalid) {
                        mNativeAdView = loadNativeAppInstallAd((NativeAppInstallAd) nativeAd);
                    }
                } else if (nativeAd instanceof NativeContentAd) {
                    adTitleInvalid = TextUtils.isEmpty(((NativeContentAd) nativeAd).getHeadline());
                    if (!adTitleInvalid) {
                        mNativeAdView = loadNativeContentAd((NativeContentAd) nativeAd);
                    }
                }
                // A cached ad with a headline is shown at index 0 of the container, and AdsManager
                // is asked to prepare the next cached ad.
                if (!adTitleInvalid) {
                    mLoadingView.setVisibility(View.GONE);
                    mAdContainerView.addView(mNativeAdView, 0);
                    AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
                }
            }
            // For example, a cached content ad with an empty headline gives adTitleInvalid true:
            // the manager's own pending preload is cancelled and this activity schedules its
            // direct load instead.
            if (adTitleInvalid) {
                AdsManager.getInstance(App.getContext()).removeAdmobNativeAdRunnableCallbacks();
                lazyLoadAdmobNativeAdmob();
            }
        } else {
            mAdContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the direct load 100 ms later; later calls do nothing once the flag is set.
     */
    private void lazyLoadAdmobNativeAdmob() {
        if (!mAdmobNativeAdInitialized) {
            mAdmobNativeAdInitialized = true;
            postDelay(mAdmobNativeAdRunnable, 100);
        }
    }

    /**
     * Nothing is requested unless AdsManager reports AdMob as initialized; the builder accepts
     * both app-install and content ads and places the AdChoices icon top-left.
     */
    private void loadAdmobNativeAd(Context context, String unitId) {
        if (AdsManager.getInstance(getApplicationContext()).isAdMobInited()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, unitId)
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            // Stored before the headline check so a rejected ad is still destroyed
                            // in onDestroy.
                            mAd = nativeAppInstallAd;
                            boolean adTitleInvalid = TextUtils.isEmpty(nativeAppInstallAd.getHeadline());
                            // An ad without a headline is not shown; the loading indicator is
                            // hidden and the case is logged.
                            if (adTitleInvalid) {
                                mLoadingView.setVisibility(View.GONE);
                                LogUtils.error(new Exception("onAppInstallAdLoaded! no title!"));
                                return;
                            }
                            mNativeAdView = loadNativeAppInstallAd(nativeAppInstallAd);
                            mLoadingView.setVisibility(View.GONE);
                            // The rendered ad goes in at index 0, below any other children of the
                            // container, and AdsManager is then asked to preload the next ad.
                            mAdContainerView.addView(mNativeAdView, 0);
                            AdsManager.getInstance(App.getContext()).lazyLoadAdmobNativeAdmob();
                        }
                    }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                            // Same handling as the app-install path: store, reject an empty
                            // headline, otherwise render and preload.
                            mAd = nativeContentAd;
                            boolean adTitleInvalid = TextUtils.isEmpty(nativeContentAd.getHeadline());
                            if (adTitleInvalid) {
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
                        // On failure the loading indicator is hidden, the error code is logged and
                        // forwarded as a string, for example 3 becomes "3".
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            mLoadingView.setVisibility(View.GONE);
                            LogUtils.error(new Exception("onAdFailedToLoad! errorCode: " + errorCode));
                            if (getAdLoaderCallback() != null) {
                                getAdLoaderCallback().onAdLoadFailed("" + errorCode);
                            }
                        }

                        // The remaining ad events are forwarded unchanged to the optional
                        // callback; with the default getAdLoaderCallback they are dropped.
                        @Override
                        public void onAdLoaded() {
                            if (getAdLoaderCallback() != null) {
                                getAdLoaderCallback().onAdLoaded();
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            if (getAdLoaderCallback() != null) {
                                getAdLoaderCallback().onAdClosed();
                            }
                        }

                        @Override
                        public void onAdLeftApplication() {
                            if (getAdLoaderCallback() != null) {
                                getAdLoaderCallback().onAdLeftApplication();
                            }
                        }

                        @Override
                        public void onAdOpened() {
                            if (getAdLoaderCallback() != null) {
                                getAdLoaderCallback().onAdOpened();
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            if (getAdLoaderCallback() != null) {
                                getAdLoaderCallback().onAdClicked();
                            }
                        }

                        @Override
                        public void onAdImpression() {
                            if (getAdLoaderCallback() != null) {
                                getAdLoaderCallback().onAdImpression();
                            }
                        }
                    }).withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                            .build());
            // The builder is handed to AdsManager, which performs the actual request.
            AdsManager.getInstance(getApplicationContext()).loadAdMobAd(builder, false);
        }
    }
    
    /**
     * Inflated without a parent because the caller adds it to the ad container afterwards; the
     * asset views are registered before setNativeAd, which the AdMob native view needs in order to
     * track them.
     */
    public NativeAppInstallAdView loadNativeAppInstallAd(NativeAppInstallAd ad) {
        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.detail_ad_admob_app_install_ad_view, null, false);
        AppCompatTextView adTitle = (AppCompatTextView) adView.findViewById(R.id.ad_title);
        AppCompatTextView adDesc = (AppCompatTextView) adView.findViewById(R.id.ad_desc);
        AppCompatButton adBtn = (AppCompatButton) adView.findViewById(R.id.ad_button);
        AppCompatImageView adIcon = (AppCompatImageView) adView.findViewById(R.id.ad_icon);

        adView.setCallToActionView(adBtn);
        adView.setHeadlineView(adTitle);
        adView.setBodyView(adDesc);
        adView.setIconView(adIcon);
        // The icon is optional in an app-install ad, so the image view stays empty when none is
        // provided.
        if (ad.getIcon() != null) {
            Glide.with(adIcon.getContext()).load(ad.getIcon().getUri()).into(adIcon);
        }
        adTitle.setText(ad.getHeadline());
        adBtn.setText(ad.getCallToAction());
        adDesc.setText(ad.getBody());
        // The floating animation on the button is switched on by Config; the button color always
        // comes from Config.
        if (Config.getAdButtonWithAnimation()) {
            AnimUtils.registerFloatingViewAnimator(adBtn, true);
        }
        adBtn.setBackgroundColor(Config.getAdInstallButtonColor());
        adView.setNativeAd(ad);
        return adView;
    }
    
    /**
     * Content ads are rendered into the same kind of views: the logo, when present, fills the icon
     * slot, and the button shows a fixed label instead of a call-to-action from the ad.
     */
    public NativeContentAdView loadNativeContentAd(NativeContentAd ad) {
        NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.detail_ad_admob_content_ad_view, null, false);
        AppCompatTextView adTitle = (AppCompatTextView) adView.findViewById(R.id.ad_title);
        AppCompatTextView adDesc = (AppCompatTextView) adView.findViewById(R.id.ad_desc);
        AppCompatButton adBtn = (AppCompatButton) adView.findViewById(R.id.ad_button);
        AppCompatImageView adIcon = (AppCompatImageView) adView.findViewById(R.id.ad_icon);

        // No icon view is registered here, so only the button, headline and body are tracked as ad
        // assets.
        adView.setCallToActionView(adBtn);
        adView.setHeadlineView(adTitle);
        adView.setBodyView(adDesc);

        if (ad.getLogo() != null) {
            Glide.with(adIcon.getContext()).load(ad.getLogo().getUri()).into(adIcon);
        }
        adTitle.setText(ad.getHeadline());
        adBtn.setText(R.string.label_go_key);
        adDesc.setText(ad.getBody());
        if (Config.getAdButtonWithAnimation()) {
            AnimUtils.registerFloatingViewAnimator(adBtn, true);
        }
        adBtn.setBackgroundColor(Config.getAdInstallButtonColor());
        adView.setNativeAd(ad);
        return adView;
    }

    /**
     * Called at the end of the exit animation to close the screen.
     */
    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    /**
     * Slides the info panel in from the bottom with a fast-out-slow-in curve, once per
     * onPostCreate.
     */
    private synchronized void enterAnimation() {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        animation.setInterpolator(new FastOutSlowInInterpolator());
        mLayoutInfo.setAnimation(animation);
        animation.start();
    }

    /**
     * Replaces the default closing transition with a fade.
     */
    @Override
    public void finish() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.finish();
    }

    /**
     * Moves the whole container down by the info panel's height and finishes when that ends; for
     * example, a 600 px info panel moves the container 600 px over the system medium animation
     * time.
     */
    synchronized void exitAnimation() {
        mLayoutContainer.animate().translationY(mLayoutInfo.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        supportFinishAfterTransition();
                    }
                })
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    /**
     * A null item leaves the screen unchanged; otherwise the download button is disabled with the
     * downloaded background when the item's package is installed, and enabled otherwise.
     */
    protected synchronized void buildUi(Context context, Item item) {
        if (item == null) {
            return;
        }
        
        itemName = item.name;
        
        if (PackageUtils.isPackageInstalled(context, item.pkgName)) {
            buttonDownload.setEnabled(false);
            buttonDownload.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
        } else {
            buttonDownload.setEnabled(true);
            buttonDownload.setBackgroundResource(R.drawable.btn_primary_background);
        }
    }
    
    /**
     * Subclasses turn their data into UI here, typically by calling one of the buildUi overloads
     * below.
     */
    protected abstract void buildUi(T data);
    
    /**
     * Delegates with no designer, which leaves the designer row untouched.
     */
    protected void buildUi(Context context, String itemName, String previewUrl, String pkg) {
        buildUi(context, itemName, previewUrl, pkg, null);
    }
    
    /**
     * Delegates with no GIF URL, so the static preview is loaded.
     */
    protected void buildUi(Context context, String itemName, String previewUrl, String pkg, Designer designer) {
        buildUi(context, itemName, previewUrl, null, pkg, designer);
    }
    
    /**
     * Records the name, loads the preview, fills the designer row and sets the download button
     * state from whether pkg is installed.
     */
    protected void buildUi(Context context, String itemName, String previewUrl, String gifUrl, String pkg, Designer designer) {
        this.itemName = itemName;
        if (showDetailImage() && mImagePreview != null) {
            // An empty or null GIF URL means a static preview; otherwise the GIF is loaded with
            // the static image as its thumbnail.
            if (TextUtils.isEmpty(gifUrl)) {
                loadDetailImagePreview(previewUrl);
            } else {
                loadDetailGifPreview(gifUrl, previewUrl);
            }
        }

        // The designer's name and avatar are each filled only when present, so a designer with an
        // empty name keeps the layout's default author text.
        if (showAuthor() && designer != null) {
            if (textAuthor != null && !TextUtils.isEmpty(designer.name)) {
                textAuthor.setText(getString(R.string.theme_designer_name, designer.name));
            }

            // The avatar is cropped to a circle, with a placeholder color while it loads.
            if (mImageAvatar != null && !TextUtils.isEmpty(designer.icon)) {
                Glide.with(this).load(designer.icon)
                        .asBitmap()
                        .placeholder(R.color.image_place_holder)
                        .centerCrop()
                        .transform(new CropCircleTransformation(this))
                        .into(mImageAvatar);
            }
        }
        // Same installed check as the Item overload: installed disables the button and shows the
        // downloaded background.
        if (PackageUtils.isPackageInstalled(context, pkg)) {
            buttonDownload.setEnabled(false);
            buttonDownload.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
        } else {
            buttonDownload.setEnabled(true);
            buttonDownload.setBackgroundResource(R.drawable.btn_primary_background);
        }
    }
    
    /**
     * Loads the static preview center-cropped; the placeholder color is also shown when loading
     * fails.
     */
    private void loadDetailImagePreview(String imgUrl) {
        if (mImagePreview != null) {
            Glide.with(this)
                    .load(imgUrl)
                    .centerCrop()
                    .placeholder(R.color.image_place_holder)
                    .error(R.color.image_place_holder)
                    .into(mImagePreview);
        }
    }

    /**
     * Loads the GIF without a fade animation, showing the static preview as a thumbnail until the
     * GIF is ready.
     */
    private void loadDetailGifPreview(String imgUrl, String defaultImgUrl) {
        if (mImagePreview != null) {
            final DrawableTypeRequest<String> thumbnailRequest = Glide
                    .with(this)
                    .load(defaultImgUrl);
            try {
                Glide
                        .with(this)
                        .load(imgUrl)
                        .placeholder(R.color.image_place_holder)
                        .dontAnimate()
                        .thumbnail(thumbnailRequest)
                        .centerCrop()
                        .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                            // Both callbacks only delegate to the base listener, so its return
                            // values decide whether the default handling runs.
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return super.onException(e, model, target, isFirstResource);
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return super.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                            }
                        })
                        .into(mImagePreview);
            } catch (IllegalArgumentException e) {
                // preview is skipped when the load cannot be started
            }
        }
    }

    /**
     * Returns null here, so ad events are not forwarded; subclasses override it to receive them.
     */
    @Nullable
    protected MADAdLoaderCallback getAdLoaderCallback() {
        return null;
    }
    
    /**
     * Defaults to showing the preview image; subclasses override it to hide it.
     */
    protected boolean showDetailImage() {
        return true;
    }

    /**
     * The back key uses the same slide-down exit as the back button instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        exitAnimation();
    }

    /**
     * Reports a download click to the global listener, if one is set.
     */
    protected void onClickDownload() {
        StatusChangedListener listener = Config.getDetailStatusChangeListener();
        if (listener != null) {
            listener.onDownloadClicked(getDetailType(), getDetailPackageName());
        }
    }

    /**
     * Reports the pause to the global listener with the same type and package name as onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatusChangedListener listener = Config.getDetailStatusChangeListener();
        if (listener != null) {
            listener.onPause(getDetailType(), getDetailPackageName());
        }
        super.finish();
    }
}

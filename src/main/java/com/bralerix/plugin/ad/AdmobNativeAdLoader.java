/*
 * Loads AdMob native ads and turns a loaded ad into a view. loadAdmobNativeAd starts a request
 * that hands each result to the listener for its format, wrapAdView fills a caller-supplied layout
 * with that ad's assets inside the matching AdMob ad view, and showAd opens a full-screen activity
 * when a launcher native ad is already cached in AdController. The working methods are static and
 * share no state; the singleton instance holds no fields. wrapAdView reports any failure by
 * returning null rather than throwing.
 */
package com.bralerix.plugin.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obtetix.lib.Config;
import com.obtetix.lib.activities.AdmobBrandInterstitialAcitivity;
import com.obtetix.lib.ads.AdController;
import com.bralerix.plugin.R;

import java.util.List;

public class AdmobNativeAdLoader {
    private static AdmobNativeAdLoader sAdmobNativeAdLoader;
    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static AdmobNativeAdLoader getInstance() {
        if(sAdmobNativeAdLoader == null){
            sAdmobNativeAdLoader = new AdmobNativeAdLoader();
        }
        return sAdmobNativeAdLoader;
    }
    /**
     * Starts the load right away. One request can deliver either format, and each format goes to
     * its own listener. Load failures reach only adListener.
     */
    public static AdLoader.Builder loadAdmobNativeAd(Context context, final String admobUnitId, NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdLoadedListener, NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener, com.google.android.gms.ads.AdListener adListener) {
        AdLoader.Builder builder = new AdLoader.Builder(context, admobUnitId);
        if (builder != null) {
            builder.forAppInstallAd(appInstallAdLoadedListener)
                    .forContentAd(contentAdLoadedListener)
                    .withAdListener(adListener)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            // Methods in the NativeAdOptions.Builder class can be
                            // used here to specify individual options settings.
                            .setRequestMultipleImages(false)
                            .setVideoOptions(new VideoOptions.Builder()
                                    .setStartMuted(true)
                                    .build())
                            .setAdChoicesPlacement(3)
                            .build())
                    .build()
                    .loadAd(new AdRequest.Builder()
                            .build());
        }
        // By the time the builder is returned, loadAd above has already sent the request.
        return builder;
    }

    /**
     * Wraps layout in a NativeAppInstallAdView or NativeContentAdView according to the ad's
     * runtime type and returns that wrapper, or null for any other type or any exception. The
     * layout must hold views with ids nativeAdTitle, nativeAdCallToAction and nativeAdBody, since
     * those are used without null checks; the icon, image and media views are optional.
     */
    public static View wrapAdView(Context context, final Object ad, View layout) {
        NativeAdView adView = null;
        try {
            // Set before adding so the layout fills the wrapper; if layout already has a parent,
            // addView throws and the catch below returns null.
            layout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (ad instanceof NativeAppInstallAd) {
                // App install ads.
                final NativeAppInstallAdView appInstallAdView = new NativeAppInstallAdView(context);
                appInstallAdView.addView(layout);
                // Locate the view that will hold the headline, set its text, and call the
                // NativeAppInstallAdView's setHeadlineView method to register it.
                TextView headline = (TextView) layout.findViewById(R.id.nativeAdTitle);
                headline.setText(((NativeAppInstallAd) ad).getHeadline());

                // Locate the view that will hold the icon image, set the drawable, and register it.
                ImageView icon = (ImageView) layout.findViewById(R.id.nativeAdIcon);
                // The icon asset may be absent; the icon view is still registered below even when
                // it is null or left empty.
                if (((NativeAppInstallAd) ad).getIcon() != null && icon != null)
                    icon.setImageDrawable(((NativeAppInstallAd) ad).getIcon().getDrawable());

                TextView install = (TextView) layout.findViewById(R.id.nativeAdCallToAction);
                install.setText(((NativeAppInstallAd) ad).getCallToAction());

                TextView description = (TextView) layout.findViewById(R.id.nativeAdBody);
                description.setText(((NativeAppInstallAd) ad).getBody());

                ImageView cover = (ImageView) layout.findViewById(R.id.nativeAdImg);
                List<NativeAd.Image> images = ((NativeAppInstallAd) ad).getImages();
                // A null or empty image list leaves the cover view untouched; otherwise only the
                // first image is shown.
                if (images != null && !images.isEmpty() && cover != null) {
                    cover.setImageDrawable(images.get(0).getDrawable());
                }

                appInstallAdView.setHeadlineView(headline);
                appInstallAdView.setIconView(icon);
                appInstallAdView.setImageView(cover);
                appInstallAdView.setCallToActionView(install);
                appInstallAdView.setBodyView(description);
                MediaView mediaView = (MediaView) layout.findViewById(R.id.nativeAdMedia);
                if (mediaView != null) {
                    // The media view is registered only for ads with video content; otherwise the
                    // first image in the cover view is what the ad shows.
                    if (((NativeAppInstallAd) ad).getVideoController().hasVideoContent()) {
                        appInstallAdView.setMediaView(mediaView);
                    }

                }
                // setNativeAd is queued to run later on the view's thread, after this method
                // returns and after every asset view above has been registered with the wrapper.
                appInstallAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        appInstallAdView.setNativeAd((NativeAppInstallAd) ad);
                    }
                });
                adView = appInstallAdView;
            } else if (ad instanceof NativeContentAd) {
                // Content ads.
                final NativeContentAdView contentAdView = new NativeContentAdView(context);
                contentAdView.addView(layout);
                TextView headline = (TextView) layout.findViewById(R.id.nativeAdTitle);
                headline.setText(((NativeContentAd) ad).getHeadline());

                ImageView icon = (ImageView) layout.findViewById(R.id.nativeAdIcon);
                // Content ads have no icon, so their logo fills the icon slot and is registered as
                // the logo view rather than the icon view.
                if (((NativeContentAd) ad).getLogo() != null && icon != null)
                    icon.setImageDrawable(((NativeContentAd) ad).getLogo().getDrawable());

                TextView install = (TextView) layout.findViewById(R.id.nativeAdCallToAction);
                install.setText(((NativeContentAd) ad).getCallToAction());

                TextView description = (TextView) layout.findViewById(R.id.nativeAdBody);
                description.setText(((NativeContentAd) ad).getBody());

                ImageView cover = (ImageView) layout.findViewById(R.id.nativeAdImg);
                List<NativeAd.Image> images = ((NativeContentAd) ad).getImages();
                if (images != null && !images.isEmpty() && cover != null) {
                    cover.setImageDrawable(images.get(0).getDrawable());
                }
                contentAdView.setHeadlineView(headline);
                contentAdView.setLogoView(icon);
                contentAdView.setImageView(cover);
                contentAdView.setCallToActionView(install);
                contentAdView.setBodyView(description);
                contentAdView.setImageView(cover);
                contentAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentAdView.setNativeAd((NativeContentAd) ad);
                    }
                });
                adView = contentAdView;
            } else {
                adView = null;
            }
        } catch (Exception e) {
            adView = null;
            e.printStackTrace();
        }
        return adView;
    }

    public static boolean showAd(@NonNull Activity activity, boolean brandTheme, int requestCode) {
        boolean result = false;
        // Launches only when AdController returns a cached ad for the launcher native id;
        // otherwise nothing starts and false is returned.
        if (AdController.getInstance().getAdmobNativeAd(Config.getAdmobNativeIdLauncher()) != null) {
            Intent intent = new Intent(activity, AdmobBrandInterstitialAcitivity.class);
            // The flag travels under extra_show_brand; the started activity's result comes back to
            // this activity's onActivityResult with requestCode.
            intent.putExtra("extra_show_brand", brandTheme);
            activity.startActivityForResult(intent, requestCode);
            result = true;
        }
        return result;
    }
}

/*
 * Loads one Audience Network native ad and shows it as a banner in whichever container fill() was
 * given most recently. fill() drives a three-step state: the first call starts a load, the load
 * listener marks the ad loaded and attaches a newly inflated ad view, and later calls reuse the
 * loaded ad or load again. Only a weak reference to the latest container is kept, so the provider
 * does not keep the container alive. resetToInitStep() detaches the view and destroys the ad so
 * the cycle can start over. Ad clicks are reported with the id passed to the constructor.
 */
package com.elrotix.app.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.obtetix.app.AppHolder;
import com.elrotix.app.R;
import com.elrotix.app.ElroTixConfig;
import com.elrotix.app.report.Tracker;

import java.lang.ref.WeakReference;

public class BannerProviderImpl implements BannerProvider {

    private static final int STEP_INIT = 0;
    private static final int STEP_LOADING = 1;
    private static final int STEP_LOADED = 2;

    private ViewGroup mView = null;
    private int step = STEP_INIT;
    private AdChoicesView mAdChoicesView;
    /**
     * Set when a load starts from STEP_INIT and compared against the 12-hour reuse window in
     * fill().
     */
    private long loadTime = 0;
    /**
     * Replaced on every fill(), so the loaded ad always goes to the last container given; it can
     * become empty once that container is collected.
     */
    private WeakReference<ViewGroup> container = null;
    private NativeAd nativeAd;
    /**
     * Used only as the push id in click tracking.
     */
    private long elroTixId;

    public BannerProviderImpl(long elroTixId) {
        this.elroTixId = elroTixId;
    }

    @Override
    public void fill(ViewGroup container) {
        this.container = new WeakReference<>(container);
        // While STEP_LOADING, calls only update the target container; once loaded, the ad is
        // reused for later containers.
        switch (step) {
            case STEP_INIT:
                // The step is changed before doLoad() because doLoad() may reset it straight back
                // to STEP_INIT.
                step = STEP_LOADING;
                loadTime = System.currentTimeMillis();
                doLoad();
                break;
            case STEP_LOADED:
                // A loaded ad is reused for 12 hours
                if (loadTime > System.currentTimeMillis() - 43200000L) {
                    addToContainer();
                } else {
                    step = STEP_LOADING;
                    doLoad();
                }
                break;
            default:
        }
    }

    private void doLoad() {
        int adRes = ElroTixConfig.getInstance().getAdRes();
        // 0 is never a valid resource id, so it means no ad unit is configured; the provider
        // resets to STEP_INIT and the next fill() checks again.
        if (adRes == 0) {
            resetToInitStep();
        } else {
            Context appContext = getAppContext();
            // The placement id is read from the configured string resource, and the ad is built
            // with the application context.
            nativeAd = new NativeAd(appContext, appContext.getString(adRes));

            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // The failed ad is kept as nativeAd and any view already shown is hidden; step
                    // is not changed here.
                    nativeAd = (NativeAd) ad;
                    // mView is still null if the first load fails.
                    if (mView != null) {
                        mView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The step is set before the view is attached, so a fill() from then on takes
                    // the loaded path.
                    step = STEP_LOADED;
                    addToContainer();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    trackAdClick();
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            nativeAd.loadAd();
        }
    }

    private void addToContainer() {
        // Read before inflating; it is null if the container has been collected.
        ViewGroup parent = container.get();
        // Runs before the null check, so a new view is built and registered with the ad even when
        // there is nowhere to add it.
        inflateAd(nativeAd);

        if (parent == null || mView == null) {
            return;
        }

        ViewParent viewParent = mView.getParent();
        // Because inflateAd just built mView, its parent is normally null, so it is added at index
        // 0, ahead of the container's other children.
        if (viewParent != parent) {
            if (viewParent instanceof ViewManager) {
                ((ViewManager) viewParent).removeView(mView);
            }

            // Add the Ad view into the ad container.
            parent.addView(mView, 0 , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Makes the container visible even if it was hidden before the ad arrived.
        parent.setVisibility(View.VISIBLE);
    }

    private void inflateAd(NativeAd nativeAd) {
        Context appContext = getAppContext();
        // Each call inflates a new layout and replaces mView.
        mView = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.facebook_ad_unit, null);

        ImageView nativeAdIcon = (ImageView) mView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) mView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdCallToAction = (TextView) mView.findViewById(R.id.nativeAdCallToAction);

        // Setting the Text
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Register the view for interaction and add the AdChoicesView; mView is new here, so each
        // inflated view gets its own for the current ad.
        nativeAd.registerViewForInteraction(mView);
        mAdChoicesView = new AdChoicesView(appContext, nativeAd, true);
        mView.addView(mAdChoicesView, 0);
    }

    /**
     * Detaches the current ad view and destroys the ad, so the next fill() loads again.
     */
    @Override
    public void resetToInitStep() {
        // The view is detached before destroy() so no detached ad view stays in the container.
        if (null != mView) {

            ViewParent viewParent = mView.getParent();
            if (viewParent instanceof ViewManager) {
                ((ViewManager) viewParent).removeView(mView);
            }
        }
        destroy();

        mView = null;
        step = STEP_INIT;
    }

    private void destroy() {
        if (null != nativeAd) {
            // The view is unregistered before the ad is destroyed, and the field is cleared so a
            // second call does nothing.
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    private Context getAppContext() {
        return AppHolder.getApplicationContext();
    }

    /**
     * Reports an ad click tagged with the id passed to the constructor.
     */
    private void trackAdClick() {
        Bundle bundle = new Bundle();
        bundle.putString("push_id", String.valueOf(elroTixId));
        Tracker.onEventRealTime(getAppContext(), "push", "ad_click", "tech", bundle);
    }
}

// Stand-in for Facebook Audience Network (4.x API): a native ad with plain texts and a placeholder icon.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

/**
 * Unlike Audience Network, nothing is fetched: the texts are fixed, downloadAndDisplayImage sets a
 * grey placeholder without downloading, and registered views get no click handling.
 */
public class NativeAd implements Ad {
    private final String mPlacementId;
    private AdListener mAdListener;
    private View mRegisteredView;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /** On the main thread: loaded for a non-empty placement id, else a no-fill error. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener == null) {
                    return;
                }
                if (!TextUtils.isEmpty(mPlacementId)) {
                    mAdListener.onAdLoaded(NativeAd.this);
                } else {
                    mAdListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getAdTitle() {
        return "Stand-in ad for " + mPlacementId;
    }

    public String getAdCallToAction() {
        return "Stand-in";
    }

    public Image getAdIcon() {
        return new Image();
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(0xFFB0BEC5));
    }

    public void registerViewForInteraction(View view) {
        mRegisteredView = view;
    }

    public void unregisterView() {
        mRegisteredView = null;
    }

    public void destroy() {
        mAdListener = null;
    }

    /** A solid-colour placeholder. */
    public static class Image {
    }
}

// Stand-in for Google Mobile Ads: the native ad loader (app-install and content ads).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Unlike Google Mobile Ads, no request is sent, and both the request and the native ad options are
 * ignored.
 */
public class AdLoader {
    private final Builder mBuilder;

    private AdLoader(Builder builder) {
        mBuilder = builder;
    }

    public void loadAd(AdRequest request) {
        load();
    }

    public void loadAd(PublisherAdRequest request) {
        load();
    }

    /** Delivers one ad of the format the builder was asked for first. */
    private void load() {
        final Builder b = mBuilder;
        StandInLoad.load(b.mAdUnitId, b.mAdListener, new Runnable() {
            @Override
            public void run() {
                if (b.mAppInstallFirst) {
                    b.mAppInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(b.mAdUnitId));
                } else if (b.mContentListener != null) {
                    b.mContentListener.onContentAdLoaded(new NativeContentAd(b.mAdUnitId));
                }
            }
        });
    }

    public static class Builder {
        private final String mAdUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener;
        private NativeContentAd.OnContentAdLoadedListener mContentListener;
        private boolean mAppInstallFirst;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mAppInstallListener = listener;
            // Calling forContentAd first makes content the delivered format, whereas the real
            // loader serves whichever requested format is filled.
            mAppInstallFirst = mContentListener == null;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}

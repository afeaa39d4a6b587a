// Stand-in for Google Mobile Ads: the native content ad (old formats API).
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {
    public NativeContentAd(String adUnitId) {
        super(adUnitId);
    }

    public Image getLogo() {
        return new Image();
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}

/*
 * Receives an ad's load, failure, display and click events; a failure carries its error code as
 * text.
 */
package com.obtetix.lib.ad.utils;

public interface MADAdLoaderCallback {
    void onAdLoadFailed(String errorCode);

    void onAdLoaded();

    void onAdClosed();

    void onAdLeftApplication();

    void onAdOpened();

    void onAdClicked();

    void onAdImpression();
}

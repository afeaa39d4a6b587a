package com.bralerix.plugin.ad;

/**
 * What the app's ad facade reports about one ad: its load, its showing and its closing.
 */
public interface AdListener {

    /**
     * Implementers that need only some callbacks can extend SimpleAdListener.
     */
    void onAdLoaded();

    void onAdLoadFailed();

    void onAdClosed();

    void onAdClicked();

    void onAdOpened();

    void onAdStartLoad(boolean show);
}

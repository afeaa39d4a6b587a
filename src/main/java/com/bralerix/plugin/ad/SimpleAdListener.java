/*
 * Gives every AdListener callback an empty body, so a caller can extend it and override only the
 * events it needs.
 */
package com.bralerix.plugin.ad;

public class SimpleAdListener implements AdListener {

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdLoadFailed() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdStartLoad(boolean show) {
    }
}

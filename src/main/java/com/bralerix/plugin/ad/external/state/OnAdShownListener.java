/*
 * Callback with a single hook that runs once an ad has been shown.
 */
package com.bralerix.plugin.ad.external.state;

public interface OnAdShownListener {
    void onAdShown();
}

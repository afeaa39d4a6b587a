package com.elrotix.app.ad;

import android.view.ViewGroup;

/**
 * Puts an ad banner into a container and takes it away again.
 */
public interface BannerProvider {

    /**
     * fill adds the banner, and resetToInitStep takes it back out.
     */
    void fill(ViewGroup container);

    void resetToInitStep();
}

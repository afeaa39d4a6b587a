/*
 * A popular-wallpaper list, a KikaKikaWallpaperInfoOnlineListFragment fixed to CATEGORY_POPULAR.
 * Its static factories can store a background color and an ad-tag flag in the fragment arguments
 * through getCommonBundle.
 */
package com.obtetix.lib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;

public class KikaWallpaperPopularListFragment extends KikaKikaWallpaperInfoOnlineListFragment {
    public static KikaWallpaperPopularListFragment getInstance() {
        return new KikaWallpaperPopularListFragment();
    }

    public static KikaWallpaperPopularListFragment getInstance(@ColorInt int bgColor) {
       // The ad tag stays enabled unless the two-argument factory is used.
       return getInstance(bgColor, false);
    }

    public static KikaWallpaperPopularListFragment getInstance(@ColorInt int bgColor,
                                                          boolean disableAdTag) {
        KikaWallpaperPopularListFragment fragment = new KikaWallpaperPopularListFragment();

        Bundle bundle = getCommonBundle(bgColor, disableAdTag);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The public no-argument constructor lets the framework recreate the fragment. The category is
     * fixed here, so the arguments carry only display options.
     */
    public KikaWallpaperPopularListFragment() {
        super(CATEGORY_POPULAR);
    }
}

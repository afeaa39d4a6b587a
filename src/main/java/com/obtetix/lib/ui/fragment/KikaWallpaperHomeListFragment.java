/*
 * Lists the latest wallpapers through the category list base, using a fixed category.
 */
package com.obtetix.lib.ui.fragment;

import android.support.annotation.ColorInt;

public class KikaWallpaperHomeListFragment extends KikaKikaWallpaperInfoOnlineListFragment {


    public static KikaWallpaperHomeListFragment getInstance() {
        // No arguments bundle is set on this instance.
        return new KikaWallpaperHomeListFragment();
    }

    public static KikaWallpaperHomeListFragment getInstance(@ColorInt int color) {
        return getInstance(color, false);
    }

    /**
     * disableAdTag defaults to false here, unlike the category list, which defaults it to true.
     */
    public static KikaWallpaperHomeListFragment getInstance(@ColorInt int color, boolean disableAdTag) {
        KikaWallpaperHomeListFragment fragment = new KikaWallpaperHomeListFragment();
        fragment.setArguments(getCommonBundle(color, disableAdTag));
        return fragment;
    }

    public KikaWallpaperHomeListFragment() {
        // Passes theme_latest up as the category; unlike the category item list, nothing here
        // reads a category from the arguments.
        super("theme_latest");
    }

}

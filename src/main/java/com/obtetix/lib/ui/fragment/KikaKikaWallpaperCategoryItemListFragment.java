/*
 * Lists the wallpapers of one category named at creation and read back from the arguments in
 * onCreate.
 */
package com.obtetix.lib.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

public class KikaKikaWallpaperCategoryItemListFragment extends KikaKikaWallpaperInfoOnlineListFragment {
    private static final String KEY = "key";

    /**
     * Color 0 with the ad tag disabled; the category rides in the same bundle.
     */
    public static KikaKikaWallpaperCategoryItemListFragment getInstance(String category) {
        KikaKikaWallpaperCategoryItemListFragment fragment = new KikaKikaWallpaperCategoryItemListFragment();
        Bundle args = getCommonBundle(0, true);
        args.putString(KEY, category);
        fragment.setArguments(args);
        return fragment;
    }

    public KikaKikaWallpaperCategoryItemListFragment() {
        // The category passed up is empty; onCreate replaces it only with a key from the
        // arguments.
        super("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            String key = args.getString(KEY);
            // A missing or empty key leaves the category that the constructor set.
            if (!TextUtils.isEmpty(key)) {
                mCategory = key;
            }
        }
    }
}

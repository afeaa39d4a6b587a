/*
 * Hosts the list fragment for one wallpaper category in the content area and sets the screen title
 * from the intent.
 */
package com.obtetix.lib.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obtetix.lib.ui.base.BaseActivity;
import com.obtetix.lib.ui.fragment.KikaKikaWallpaperCategoryItemListFragment;

/**
 * The wallpapers of one category, under the category's title.
 */
public class KikaWallpaperCategoryDetailActivity extends BaseActivity {
    /**
     * Both keys are read with getStringExtra, so a missing title sets a null title, and a missing
     * key passes a null category key to the fragment.
     */
    private static final String EXTRA_CATEGORY_KEY = "category_key";
    private static final String EXTRA_CATEGORY_TITLE = "category_title";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_CATEGORY_TITLE));

        // Runs only on first creation. After a restore, the fragment manager re-adds the saved
        // fragment, so adding it again would stack a second list.
        if (savedInstanceState == null) {
            String categoryKey = getIntent().getStringExtra(EXTRA_CATEGORY_KEY);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, KikaKikaWallpaperCategoryItemListFragment.getInstance(categoryKey))
                    .commit();
        }
    }
}

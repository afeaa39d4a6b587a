/*
 * Pages full screen through a list of wallpapers with a ViewPager, one page per wallpaper, opening
 * at the chosen index. newIntent packs the index, the list and the source into the intent.
 * onCreate reads the list and index back and hands the list to the pager adapter.
 */
package com.obtetix.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.obtetix.lib.R;
import com.obtetix.lib.constant.AppConstant;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.ui.adapter.KikaWallpaperDetailPagerAdapter;
import com.obtetix.lib.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * Pages through a wallpaper list full screen, starting at the selected one.
 */
public class KikaWallpaperDetailActivity extends BaseActivity {

    /**
     * The source may be null. The position is an index into wallpaperList, and onCreate reads it
     * back under KEY_SELECTED_IDX.
     */
    public static Intent newIntent(Context context, int position,
                                   ArrayList<KikaWallpaperInfo> wallpaperList,
                                   @Nullable String source) {
        Intent intent = new Intent(context, KikaWallpaperDetailActivity.class);
        intent.putExtra(AppConstant.KEY_SELECTED_IDX, position);
        intent.putParcelableArrayListExtra(AppConstant.KEY_WALLPAPER_INFO_LIST, wallpaperList);
        intent.putExtra(AppConstant.KEY_SOURCE, source);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ml_activity_kikawallpaper_detail);

        ArrayList<KikaWallpaperInfo> wallpaperList = getIntent().getParcelableArrayListExtra(AppConstant.KEY_WALLPAPER_INFO_LIST);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new KikaWallpaperDetailPagerAdapter(this, wallpaperList));
        // Without the extra the pager opens page 0. ViewPager clamps an index that is out of
        // range, so index 7 in a list of 5 opens the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra(AppConstant.KEY_SELECTED_IDX, 0));
    }
}

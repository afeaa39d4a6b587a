/*
 * Lists live wallpapers on top of the launcher list base, supplying a fixed list key and opening
 * the live wallpaper detail screen on tap. The factory methods put the color and ad-tag values,
 * the ad-tag position and a UTM source into the arguments, and onClick passes getUtmSource() on to
 * the detail screen.
 */
package com.obtetix.lib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.ui.KikaLiveWallpaperDetailActivity;
import com.obtetix.lib.ui.adapter.LauncherListAdapter;
import com.obtetix.lib.utils.ConvertUtils;
import com.obtetix.lib.utils.ViewUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KikaWallpaperLiveWallpaperListFragment extends LauncherListFragment {
    @NonNull
    private final List<LauncherListAdapter.OnItemClickListener> mItemClickListener = new CopyOnWriteArrayList<>();

    public static KikaWallpaperLiveWallpaperListFragment getInstance() {
        return new KikaWallpaperLiveWallpaperListFragment();
    }

    public static KikaWallpaperLiveWallpaperListFragment getInstance(@ColorInt int color) {
        // Keeps the ad tag enabled at the default position, with no UTM source.
        return getInstance(color, false, DEFAULT_AD_TAG_POSITION);
    }

    public static KikaWallpaperLiveWallpaperListFragment getInstance(@ColorInt int color, boolean disableAdTag, @NonNull ViewUtils.AdTagPosition adTagPosition) {
        return getInstance(color, disableAdTag, adTagPosition, null);
    }

    public static KikaWallpaperLiveWallpaperListFragment getInstance(@ColorInt int color, boolean disableAdTag, @NonNull ViewUtils.AdTagPosition adTagPosition, String utmSource) {
        KikaWallpaperLiveWallpaperListFragment fragment = new KikaWallpaperLiveWallpaperListFragment();
        Bundle args = getCommonBundle(color, disableAdTag);
        // The position is stored by enum constant name, so reading it back needs the same constant
        // names.
        args.putString("KEY_AD_TAG_POS", adTagPosition.name());
        // The source may be null; the three-argument overload always passes null.
        args.putString("KEY_UTM_SOURCE", utmSource);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    protected String getListKey() {
        // Fixed key returned to the base class for this list.
        return "t-EL6RH_qS";
    }

    @Override
    public void onClick(View view, final Recommend recommend, int position) {
        // Converts the recommendation to a launcher model and opens it with the UTM source and a
        // ThemeCenter label, before the extra listeners are notified.
        getContext().startActivity(KikaLiveWallpaperDetailActivity.newIntent(getContext(),
                ConvertUtils.toLauncher(recommend),
                getUtmSource(),
                "ThemeCenter"));

        notifyItemClickListener(view, recommend, position);
    }


}

/*
 * Shows the wallpaper category grid plus a row of color buttons, and opens the category detail
 * screen for either. fetchList loads the categories, clearing the cached response on empty results
 * and offering a retry on failure. onCreateView adds grid spacing with the same span count that
 * getLayoutManager uses, then wires each child of the color row. Grid taps, keyed by category id,
 * and color taps, keyed by a string resource, both end in onCategoryClick, which puts the key and
 * its display title into the intent.
 */
package com.obtetix.lib.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.KikaWallpaperCategoryInfo;
import com.obtetix.lib.kika.model.KikaWallpaperList;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.ui.KikaWallpaperCategoryDetailActivity;
import com.obtetix.lib.ui.adapter.KikaWallpaperBaseOnlineListAdapter;
import com.obtetix.lib.ui.adapter.KikaWallpaperOnlineCategoryListAdapter;
import com.obtetix.lib.ui.decoration.GridSpacingItemDecoration;
import com.obtetix.lib.utils.KikaWallpaperCategoryUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class KikaWallpaperCategoryListFragment extends KikaWallpaperOnlineListFragment<KikaWallpaperCategoryInfo> {

    public static KikaWallpaperCategoryListFragment getInstance() {
        return new KikaWallpaperCategoryListFragment();
    }

    public static KikaWallpaperCategoryListFragment getInstance(@ColorInt int color) {
        // Unlike the home list, this overload disables the ad tag by default.
        return getInstance(color, true);
    }

    public static KikaWallpaperCategoryListFragment getInstance(@ColorInt int color, boolean disableAdTag) {
        KikaWallpaperCategoryListFragment fragment = new KikaWallpaperCategoryListFragment();
        fragment.setArguments(getCommonBundle(color, disableAdTag));
        return fragment;
    }

    public KikaWallpaperCategoryListFragment() {
        // No category is given, since fetchCategory takes no argument.
        super("");
    }

    /**
     * Nothing is kept from the fetch; grid taps carry the category id directly.
     */
    @Override
    protected void onFetchDone(@Nullable KikaWallpaperList<KikaWallpaperCategoryInfo> data) {
    }

    @Override
    protected void fetchList() {
        Call<KikaWallpaperList<KikaWallpaperCategoryInfo>> call = RequestManager.getInstance().getKikaWallpaperApi().fetchCategory();
        call.enqueue(new RequestManager.Callback<KikaWallpaperList<KikaWallpaperCategoryInfo>>() {
            @Override
            public void success(Response<KikaWallpaperList<KikaWallpaperCategoryInfo>> response, KikaWallpaperList<KikaWallpaperCategoryInfo> data) {
                onFetchDone(data);
                // A null body or an empty theme_list counts as no data: its cached response is
                // removed and an empty-data error is shown.
                if (data == null || (data.theme_list == null || data.theme_list.size() == 0)) {
                    RequestManager.removeCache(RequestManager.getInstance().getKikaClient(), response.raw().request());
                    error(getResources().getString(R.string.empty_data));
                    return;
                }
                updateUI(data.theme_list);
            }

            @Override
            public void clientError(Response<KikaWallpaperList<KikaWallpaperCategoryInfo>> response, RequestManager.Error error, String message) {
                super.clientError(response, error, message);
                showEmpty(message);
            }

            @Override
            public void serverError(Response<KikaWallpaperList<KikaWallpaperCategoryInfo>> response, String message) {
                super.serverError(response, message);
                showEmpty(message);
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                showEmpty(getString(R.string.connection_error_network));
            }

            // The retry tap reruns fetchList.
            private void showEmpty(String message) {
                onFetchDone(null);
                mUltimateRecyclerView.showEmptyText(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchList();
                    }
                });
            }
        });
        addRequest(call);
    }

    @Override
    @LayoutRes
    protected int getLayoutResId() {
        // This layout must contain the ll_color_category row, or the color buttons get no
        // listeners.
        return R.layout.ml_fragment_wallpaper_category_list;
    }

    @NonNull
    @Override
    protected KikaWallpaperBaseOnlineListAdapter<KikaWallpaperCategoryInfo> getRecyclerViewAdapter() {
        return new KikaWallpaperOnlineCategoryListAdapter(mDisableAdTag);
    }

    @NonNull
    private KikaWallpaperBaseOnlineListAdapter.OnItemClickListener<KikaWallpaperCategoryInfo> mClickListener = new KikaWallpaperBaseOnlineListAdapter.OnItemClickListener<KikaWallpaperCategoryInfo>() {
        @Override
        public void onClick(View view, KikaWallpaperCategoryInfo categoryInfo, int position) {
            // The category's id is the key handed to the detail screen.
            onCategoryClick(categoryInfo.getId());
        }
    };

    @Override
    protected KikaWallpaperBaseOnlineListAdapter.OnItemClickListener<KikaWallpaperCategoryInfo> getAdapterItemClickListener() {
        return mClickListener;
    }

    /**
     * Holds the color buttons; null when the layout lacks that row, and then
     * setupColorCategoryListeners does nothing.
     */
    @Nullable
    private LinearLayout mColorCategoryLinearLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            mColorCategoryLinearLayout = (LinearLayout) view.findViewById(R.id.ll_color_category);

        }

        // Spacing uses the same span count as the layout manager so gaps line up with the columns.
        if (mUltimateRecyclerView != null) {
            mUltimateRecyclerView.getRecyclerView().addItemDecoration(new GridSpacingItemDecoration(getLayoutManagerSpanCount(), getResources().getDimensionPixelSize(R.dimen.ml_grid_item_decoration_spacing), true));
        }

        // Must run after the row is looked up; called earlier it would find a null layout and
        // attach nothing.
        setupColorCategoryListeners();

        return view;
    }

    private void setupColorCategoryListeners() {
        if (mColorCategoryLinearLayout != null) {
            int childCount = mColorCategoryLinearLayout.getChildCount();
            // Each direct child gets a listener; views nested inside a child are not visited.
            for (int i = 0; i < childCount; i++) {
                View childAt = mColorCategoryLinearLayout.getChildAt(i);
                if (childAt != null) {
                    childAt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tapped view's id picks a string resource whose text becomes the
                            // category key.
                            onCategoryClick(getResources().getString(getCategoryKeyByViewId(v.getId())));
                        }
                    });
                }
            }
        }
    }


    /**
     * The detail screen receives the raw key under category_key and a display title derived from
     * it under category_title.
     */
    private void onCategoryClick(@NonNull String categoryKey) {
        Intent intent = new Intent(getContext(), KikaWallpaperCategoryDetailActivity.class);
        intent.putExtra("category_key", categoryKey);
        intent.putExtra("category_title", KikaWallpaperCategoryUtils.getDisplayTitleByCategoryKey(categoryKey));
        startActivity(intent);
    }

    @StringRes
    private static int getCategoryKeyByViewId(@IdRes int colorCategoryViewId) {
        // Maps each listed color button id to its key resource; any other id also resolves to the
        // gold key, so a button without its own branch opens the gold category.
        return colorCategoryViewId == R.id.color_ball_red ? R.string.color_ball_key_red
                : colorCategoryViewId == R.id.color_ball_pink ? R.string.color_ball_key_pink
                : colorCategoryViewId == R.id.color_ball_green ? R.string.color_ball_key_green
                : colorCategoryViewId == R.id.color_ball_gray ? R.string.color_ball_key_gray
                : colorCategoryViewId == R.id.color_ball_white ? R.string.color_ball_key_white
                : colorCategoryViewId == R.id.color_ball_blue ? R.string.color_ball_key_blue
                : colorCategoryViewId == R.id.color_ball_gold ? /** gold **/ R.string.color_ball_key_gold : /** gold **/ R.string.color_ball_key_gold;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // The span count comes from its own resource, separate from the keyboard theme grid.
        return new GridLayoutManager(getActivity(), getLayoutManagerSpanCount());
    }

    private int getLayoutManagerSpanCount() {
        return getResources().getInteger(R.integer.recycler_view_grid_layout_manager_wallpaper_category_span_count);
    }
}

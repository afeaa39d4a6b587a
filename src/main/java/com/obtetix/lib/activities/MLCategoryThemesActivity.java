/*
 * Lists the themes of one category in a grid. It fetches them over the network by category key and
 * opens a detail screen when one is clicked. fetchList queries the category endpoint and falls
 * back to resource_list when themeList is missing. It then trims themes whose packages are already
 * installed, converts the rest and appends them to the shared adapter. Errors show an empty-state
 * message whose click reruns the fetch with the same key. The adapter and layout manager are each
 * created once on first request, and the layout manager takes its span lookup from the adapter.
 */
package com.obtetix.lib.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.model.Theme;
import com.obtetix.lib.kika.model.ThemeList;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.nxn.model.app.MNXNTheme;
import com.obtetix.lib.nxn.ui.MNXNCategoryThemesActivity;
import com.obtetix.lib.nxn.ui.adapter.MNXNThemeListAdapter;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.obtetix.lib.utils.ConvertUtils;
import com.common.util.PackageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MLCategoryThemesActivity extends MNXNCategoryThemesActivity {


    /**
     * Extra key read by getUtmSource; none of the newIntent factories here set it.
     */
    protected static final String KEY_UTM_SOURCE = "KEY_UTM_SOURCE";
    /**
     * Medium tag passed to the detail screen for every click from this list.
     */
    protected static final String TAG_MEDIUM = "ThemeCenter";

    @Nullable
    private MNXNThemeListAdapter mAdapter;
    @Nullable
    private RecyclerView.LayoutManager mLM = null;

    /**
     * Guards lazy creation in getAdapter; the layout manager uses its own lock.
     */
    private static final Object LOCK = new Object();
    private static final Object LAYOUT_MANAGER_LOCK = new Object();

    protected String getUtmSource() {
        Bundle bundle = getIntent().getExtras();
        // Returns null both when the intent has no extras and when this key is absent.
        if (bundle != null && bundle.containsKey(KEY_UTM_SOURCE)) {
            return bundle.getString(KEY_UTM_SOURCE);
        }

        return null;
    }

    public interface AdapterItemClickListener {
        void onClickAction(@NonNull View view, @NonNull Recommend recommend, int position);

        void onClick(@NonNull View view, @NonNull Recommend recommend, int position);
    }

    public static Intent newIntent(@NonNull Context context, @NonNull String categoryKey) {
        Intent intent = new Intent(context, MLCategoryThemesActivity.class);
        intent.putExtra("key_category_key", categoryKey);
        return intent;
    }

    /**
     * A null title is still stored as an extra, with a null value.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull String categoryKey, @Nullable String title) {
        Intent intent = new Intent(context, MLCategoryThemesActivity.class);
        intent.putExtra("key_category_key", categoryKey);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull String categoryKey, @Nullable String title, int from) {
        Intent intent = new Intent(context, MLCategoryThemesActivity.class);
        intent.putExtra("key_category_key", categoryKey);
        intent.putExtra("title", title);
        intent.putExtra("from", from);
        return intent;
    }

    @Override
    protected MNXNThemeListAdapter.OnItemClickListener getItemClickListener() {
        // Clicks are routed through mNXNItemClickedListener instead, which getAdapter installs on
        // the adapter.
        return null;
    }

    @Override
    protected void fetchList(final String key) {
        Call<ResultData<ThemeList>> call = RequestManager.getInstance().kikaApi().fetchLauncherCategoryThemes(key);
        call.enqueue(new RequestManager.Callback<ResultData<ThemeList>>() {

            @Override
            public void success(Response<ResultData<ThemeList>> response, ResultData<ThemeList> data) {
                // Some responses carry the list under resource_list instead of themeList; the
                // fallback copies it into themeList so later code reads one field.
                List<Theme> themeslist = response.body().data.themeList;
                if (themeslist == null) {
                    response.body().data.themeList = response.body().data.resource_list;
                    themeslist = response.body().data.themeList;
                }

                if (themeslist != null) {

                    // Collects installed themes in list order, so removal below starts with the
                    // earliest installed ones.
                    List<Theme> installedThemes = new ArrayList<>();
                    for (int i = 0; i < themeslist.size(); i++) {
                        Theme theme = themeslist.get(i);
                        if (PackageUtil.isPackageInstalled(MLCategoryThemesActivity.this.getApplicationContext(), theme.pkgName)) {
                            installedThemes.add(theme);
                        }
                    }

                    // Drop installed themes, but keep at least 8 entries in the list
                    int removeSize = installedThemes.size();
                    if (themeslist.size() - installedThemes.size() < 8) {
                        // This equals the total minus 8. With 10 themes of which 5 are installed,
                        // 10 - 5 = 5 is below 8, so removeSize is 2 and the first two installed
                        // themes go, leaving 8. With fewer than 8 themes the value is negative and
                        // the loop does nothing.
                        removeSize = installedThemes.size() - (8 - themeslist.size() + installedThemes.size());
                    }
                    for (int i = 0; i < removeSize; i++) {
                        // Removes by object rather than index, so the positions of themes still in
                        // the list do not matter.
                        themeslist.remove(installedThemes.get(i));
                    }

                    List<MNXNTheme> recommends = ConvertUtils.themeListToMNXNThemeList(themeslist);
                    MNXNThemeListAdapter adapter = getAdapter();
                    // Results are appended after whatever the adapter already holds, then the
                    // whole grid is refreshed.
                    adapter.addAll(recommends);
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void clientError(Response<ResultData<ThemeList>> response, RequestManager.Error error, String message) {
                // Each error path runs the base callback first, then shows the empty state; the
                // network case uses a local string because there is no server message.
                super.clientError(response, error, message);
                showEmpty(message);
                return;
            }

            @Override
            public void serverError(Response<ResultData<ThemeList>> response, String message) {
                super.serverError(response, message);
                showEmpty(message);
                return;
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                showEmpty(getString(R.string.connection_error_network));
                return;
            }

            private void showEmpty(String message) {
                mRecyclerView.showEmptyText(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reuses the category key captured by the enclosing fetchList call.
                        fetchList(key);
                    }
                });
            }
        });

        addRequest(call);
    }

    @Override
    @NonNull
    protected MNXNThemeListAdapter getAdapter() {
        synchronized (LOCK) {
            if (mAdapter == null) {
                mAdapter = new Adapter(this, getSpanCount());
                // The click listener is attached only when the adapter is first created.
                mAdapter.setOnItemClickListener(mNXNItemClickedListener);
            }
        }

        return mAdapter;
    }

    @Override
    @NonNull
    protected RecyclerView.LayoutManager getLayoutManager() {
        synchronized (LAYOUT_MANAGER_LOCK) {
            if (mLM == null) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, getSpanCount());
                // getAdapter is called inside the layout manager lock, so LOCK is always taken
                // inside LAYOUT_MANAGER_LOCK here, and the span lookup comes from the shared
                // adapter.
                gridLayoutManager.setSpanSizeLookup(getAdapter().getSpanSizeLookup());
                mLM = gridLayoutManager;
            }
        }

        return mLM;
    }

    private int getSpanCount() {
        // The adapter and the layout manager read this same resource, so their column counts
        // agree.
        return getResources().getInteger(R.integer.recycler_view_grid_layout_manager_locker_span_count);
    }

    @NonNull
    private MNXNThemeListAdapter.OnItemClickListener mNXNItemClickedListener = new MNXNThemeListAdapter.OnItemClickListener() {
        @Override
        public void onClick(View view, MNXNTheme theme, int position) {
            // The clicked theme is converted to a recommend and then to a launcher for the detail
            // screen, along with the UTM source, which may be null.
            Recommend recommend = ConvertUtils.toRecommend(theme);
            Activity activity = MLCategoryThemesActivity.this;
            activity.startActivity(LauncherDetailActivity.newIntent(activity, ConvertUtils.toLauncher(recommend), getUtmSource(), TAG_MEDIUM));
        }

        // Action clicks are ignored on this screen.
        @Override
        public void onClickAction(View view, MNXNTheme theme, int position) {

        }
    };
}

/*
 * Shows a grid of recommended font items and opens a detail screen when one is tapped.
 * onCreateView builds the grid, loads data, and registers with DataManager. If DataManager already
 * has a request running, its current data is shown; otherwise the fragment requests the recommend
 * list by key itself. Both sources pass through updateUI, which drops items whose package is
 * already installed before refilling the adapter. A tap starts the font detail activity first,
 * then notifies any externally added click listeners.
 */
package com.obtetix.lib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.App;
import com.obtetix.lib.R;
import com.obtetix.lib.data.DataManager;
import com.obtetix.lib.kika.model.FlipFont;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.ui.FontDetailActivity;
import com.obtetix.lib.ui.adapter.KeyBoardThemeAdapter;
import com.obtetix.lib.ui.base.BaseOnlineFragment;
import com.obtetix.lib.utils.PackageUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FontListFragment extends BaseOnlineFragment implements DataManager.OnDataUpdateListener, KeyBoardThemeAdapter.OnItemClickListener {

    /**
     * Created in onCreateView; while it is null, updateUI fills nothing.
     */
    private KeyBoardThemeAdapter mAdapter;
    /**
     * Holds only the not-installed items from the latest non-empty updateUI call; it is cleared
     * and rebuilt each time.
     */
    private List<Recommend> mData = new LinkedList<>();

    public static FontListFragment getInstance() {
        return new FontListFragment();
    }

    public static FontListFragment getInstance(@ColorInt int bgColor) {
        return getInstance(bgColor, false);
    }

    public static FontListFragment getInstance(@ColorInt int bgColor, boolean disableAdTag) {
        FontListFragment f = new FontListFragment();

        // The common bundle carries the background colour and ad-tag flag for the base fragment to
        // read.
        Bundle bundle = getCommonBundle(bgColor, disableAdTag);

        f.setArguments(bundle);

        return f;
    }

    @NonNull
    private final List<KeyBoardThemeAdapter.OnItemClickListener> mItemClickListener = new CopyOnWriteArrayList<>();

    public void addOnItemClickListener(@NonNull KeyBoardThemeAdapter.OnItemClickListener l) {
        synchronized (mItemClickListener) {
            mItemClickListener.add(l);
        }
    }

    private void notifyItemClickListener(View view, Recommend font, int position) {
        synchronized (mItemClickListener) {
            for (KeyBoardThemeAdapter.OnItemClickListener l : mItemClickListener) {
                if (l != null) {
                    // Null entries are skipped rather than failing the loop.
                    l.onClick(view, font, position);
                }
            }
        }
    }

    @Override
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.fragment_keyboard_theme;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // This base-class field must be set before initData runs, because the fetch callbacks show
        // their empty text on it.
        mUltimateRecyclerView = ((UltimateRecyclerView) view.findViewById(R.id.recycler_view));

        // The span count comes from a resource, so it can differ by screen configuration; the
        // adapter receives the same count as the layout manager.
        int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_span_count);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);

        mAdapter = new KeyBoardThemeAdapter(getActivity(), spanCount, mDisableAdTag);

        mAdapter.setOnItemClickListener(this);

        mUltimateRecyclerView.setLayoutManager(gridLayoutManager);
        mUltimateRecyclerView.setAdapter(mAdapter);
        // Progress stays visible until updateUI fills the adapter or an error replaces it.
        mUltimateRecyclerView.showProgress();

        initData();

        // After this, DataManager can call OnUpdateUI with new data; onDestroyView removes the
        // registration again.
        DataManager.getInstance().addOnUpdateUIListener(this);

        return view;
    }

    @Override
    protected void fetch() {
        // The base fragment's fetch hook repeats the same choice between DataManager and the
        // network.
        initData();
    }

    private void initData() {
        // Whatever DataManager holds right now is shown; later data from it arrives through
        // OnUpdateUI.
        if (DataManager.getInstance().hasCallExecuting()) {

            // dm 请求正在执行 ...
            OnUpdateUI();
        } else {

            fetchList("wON3QDI9Ke");
        }
    }

    private void fetchList(String key) {

        Call<ResultData<RecommendList>> call = RequestManager.getInstance().kikaApi().fetchRecommend(key);

        call.enqueue(new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {

                // A missing or empty list counts as a failure. The cached raw response for this
                // request is removed so a retry does not get the same empty body, and an
                // empty-data message is shown.
                if (data == null || data.data == null || data.data.recommendList == null || data.data.recommendList.size() == 0) {

                    // 从 Response 里移除 RawString Cache
                    RequestManager.removeCache(RequestManager.getInstance().getKikaClient(), response.raw().request());
                    FontListFragment.this.error(getResources().getString(R.string.empty_data));
                } else {
                    FontListFragment.this.updateUI(data.data.recommendList);
                }
            }

            @Override
            public void clientError(Response<ResultData<RecommendList>> response, RequestManager.Error error, String message) {
                super.clientError(response, error, message);
                // Every error path shows a message whose click handler calls fetchList again with
                // the same key.
                showEmpty(message);
            }

            @Override
            public void serverError(Response<ResultData<RecommendList>> response, String message) {
                super.serverError(response, message);
                showEmpty(message);
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                showEmpty(getString(R.string.connection_error_network));
            }

            private void showEmpty(String message) {
                mUltimateRecyclerView.showEmptyText(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchList(key);
                    }
                });
            }
        });

        addRequest(call);
    }

    /**
     * Synchronized so the clear-and-refill of mData from the fetch callback and from DataManager
     * updates cannot interleave.
     */
    private synchronized void updateUI(List<Recommend> data) {
        if (data != null && data.size() != 0) {
            mData.clear();
            if (mAdapter != null) {
                // 减去已经安装了的 Recommend Key Board 主题
                for (Recommend recommend : data) {
                    // For example, 5 recommendations with 2 packages installed leave 3 items. If
                    // all are installed, the no-more-data error is shown instead.
                    if (!PackageUtils.isPackageInstalled(App.getContext(), recommend.pkgName)) {
                        mData.add(recommend);
                    }
                }

                if (mData.size() == 0) {
                    error(getString(R.string.no_more_data));
                } else {
                    // The adapter is cleared first, so each call shows only the new items.
                    mAdapter.clear();
                    mAdapter.addAll(mData);
                }
            }
        } else {
            // The context check keeps getString from running when the fragment has no context.
            if (getContext() != null) {
                error(getString(R.string.empty_data));
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the parent's teardown stops DataManager from driving updateUI for a
        // view that is gone.
        DataManager.getInstance().removeOnUpdateUIListener(this);
        super.onDestroyView();
    }

    @Override
    public void OnUpdateUI() {
        updateUI(DataManager.getInstance().getData());
    }


    @Override
    public void onClick(View view, Recommend recommend, int position) {
        // getFont copies the recommendation into a FlipFont for the detail screen. The activity
        // starts before the outside listeners hear of the click.
        getContext().startActivity(FontDetailActivity.newIntent(getContext(), getFont(recommend), null));

        notifyItemClickListener(view, recommend, position);
    }

    private FlipFont getFont(Recommend recommend) {

        // Field-by-field copy; the recommendation's image becomes the font icon.
        FlipFont font = new FlipFont();
        font.key = recommend.key;
        font.name = recommend.name;
        font.description = recommend.description;
        font.icon = recommend.image;
        font.url = recommend.url;
        font.pkgName = recommend.pkgName;

        return font;
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
    }

}

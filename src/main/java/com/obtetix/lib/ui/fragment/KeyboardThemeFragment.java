/*
 * Shows recommended keyboard themes in a grid and opens a theme's detail screen on tap.
 * onCreateView builds the grid and adapter, then initData either reuses the shared DataManager's
 * data, when that manager has a call running, or enqueues its own recommend request. Both paths
 * end in updateUI, which drops themes whose package is already installed before filling the
 * adapter. The fragment registers with DataManager after the first load and unregisters in
 * onDestroyView, so OnUpdateUI can refill the grid while the view lives. Taps open the detail
 * screen first, then reach any listeners added through addOnItemClickListener.
 */
package com.obtetix.lib.ui.fragment;

import android.content.Context;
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
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.model.Theme;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.ui.ThemeDetailActivity;
import com.obtetix.lib.ui.adapter.KeyBoardThemeAdapter;
import com.obtetix.lib.ui.base.BaseOnlineFragment;
import com.obtetix.lib.utils.PackageUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 键盘主题展示Fragment
 */
public class KeyboardThemeFragment extends BaseOnlineFragment
        implements DataManager.OnDataUpdateListener, KeyBoardThemeAdapter.OnItemClickListener {
    /**
     * Working buffer rebuilt on each updateUI call; it holds only themes whose packages are not
     * installed.
     */
    private List<Recommend> mData = new LinkedList<>();
    private KeyBoardThemeAdapter mAdapter;
    /**
     * Extra tap listeners; a copy-on-write list, so a loop walks a snapshot even if a listener is
     * added during it.
     */
    @NonNull
    private final List<KeyBoardThemeAdapter.OnItemClickListener> mItemClickListener = new CopyOnWriteArrayList<>();

    /**
     * No arguments bundle is set on this instance.
     */
    public static KeyboardThemeFragment getInstance() {
        return new KeyboardThemeFragment();
    }

    /**
     * Keeps the ad tag enabled by passing false for disableAdTag.
     */
    public static KeyboardThemeFragment getInstance(@ColorInt int color) {
        return getInstance(color, false);
    }

    /**
     * The color and the ad-tag flag go into the common bundle that the base fragment reads back
     * later.
     */
    public static KeyboardThemeFragment getInstance(@ColorInt int color, boolean disableAdTag) {
        KeyboardThemeFragment fragment = new KeyboardThemeFragment();
        fragment.setArguments(getCommonBundle(color, disableAdTag));
        return fragment;
    }


    public void addOnItemClickListener(@NonNull KeyBoardThemeAdapter.OnItemClickListener listener) {
        synchronized (mItemClickListener) {
            mItemClickListener.add(listener);
        }
    }

    /**
     * Calls the registered listeners in the order they were added, skipping null entries.
     */
    private void notifyItemClickListener(View view, Recommend recommend, int position) {
        synchronized (mItemClickListener) {
            for (KeyBoardThemeAdapter.OnItemClickListener listener : mItemClickListener) {
                if (listener != null) {
                    listener.onClick(view, recommend, position);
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

        // Assigned here from the layout before initData runs, because the fetch callbacks call
        // showEmptyText on it.
        mUltimateRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        // The span count comes from a resource and goes to both the grid manager and the adapter.
        int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_span_count);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), spanCount);
        mAdapter = new KeyBoardThemeAdapter(getActivity(), spanCount, mDisableAdTag);
        mAdapter.setOnItemClickListener(this);
        mUltimateRecyclerView.setLayoutManager(manager);
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.showProgress();
        initData();
        // Registered after initData, so DataManager updates reach OnUpdateUI until onDestroyView
        // removes the listener.
        DataManager.getInstance().addOnUpdateUIListener(this);

        return view;
    }

    @Override
    protected void fetch() {
        initData();
    }

    private void initData() {
        // When DataManager already has a request running, its current data is used instead of
        // sending a second request; otherwise the recommend list is fetched by key.
        if (DataManager.getInstance().hasCallExecuting()) {
            OnUpdateUI();
        } else {
            fetchList("o48o-bnc");
        }
    }

    private void fetchList(final String key) {

        Call<ResultData<RecommendList>> call = RequestManager.getInstance().kikaApi().fetchRecommend(key);
        call.enqueue(new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                // A null body, null data or empty list counts as empty: the cached response for
                // this request is removed, so a retry does not replay the empty reply, and an
                // empty-data error is shown.
                if (data == null || data.data == null || (data.data.recommendList == null || data.data.recommendList.size() == 0)) {
                    RequestManager.removeCache(RequestManager.getInstance().getKikaClient(), response.raw().request());
                    error(getResources().getString(R.string.empty_data));
                    return;
                }
                updateUI(data.data.recommendList);
            }

            @Override
            public void clientError(Response<ResultData<RecommendList>> response, RequestManager.Error error, String message) {
                super.clientError(response, error, message);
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

            // Shows the message with a retry tap that repeats fetchList with the same key.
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
     * Synchronized on the fragment, so calls from the fetch callback and from OnUpdateUI do not
     * interleave. For example, three recommendations with two already installed leave one item in
     * the adapter; if all three are installed, a no-more-data error is shown and the adapter keeps
     * its old items.
     */
    synchronized private void updateUI(List<Recommend> recommendList) {
        if (recommendList == null || recommendList.size() == 0) {
            Context context = getContext();
            // The empty-data error is raised only while the fragment has a context.
            if (context != null) {
                error(getString(R.string.empty_data));
            }
        } else {
            mData.clear();
            // With no adapter yet, mData is left empty and nothing is shown.
            if (mAdapter != null) {
                for (Recommend recommend : recommendList) {
                    boolean installed = PackageUtils.isPackageInstalled(App.getContext(), recommend.pkgName);
                    if (!installed) {
                        mData.add(recommend);
                    }
                }
                if (mData.size() == 0) {
                    error(getString(R.string.no_more_data));
                } else {
                    // Clearing before adding makes each call replace the whole list rather than
                    // append to it.
                    mAdapter.clear();
                    mAdapter.addAll(mData);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        DataManager.getInstance().removeOnUpdateUIListener(this);
        super.onDestroyView();
    }

    @Override
    public void OnUpdateUI() {
        // Runs the shared manager's current list through the same filtering as a fetched result.
        updateUI(DataManager.getInstance().getData());
    }


    @Override
    public void onClick(View view, Recommend recommend, int position) {
        getContext().startActivity(ThemeDetailActivity.newIntent(getContext(),getTheme(recommend),null));
        notifyItemClickListener(view, recommend, position);
    }

    /**
     * Copies the recommendation fields one to one, with image becoming the theme icon.
     */
    private Theme getTheme(Recommend recommend) {
        Theme theme = new Theme();
        theme.key = recommend.key;
        theme.name = recommend.name;
        theme.description = recommend.description;
        theme.icon = recommend.image;
        theme.url = recommend.url;
        theme.pkgName = recommend.pkgName;
        return theme;
    }


    /**
     * Adds nothing beyond the base behaviour.
     */
    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
    }
}

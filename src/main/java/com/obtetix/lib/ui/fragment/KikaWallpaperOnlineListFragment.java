/*
 * Abstract base for grid fragments that show an online list of items of type T. onCreateView takes
 * the view inflated by the base class, builds the grid layout manager and the subclass's adapter,
 * sets the subclass's item-click listener, shows the progress state and starts the subclass's
 * fetchList. The base class's fetch entry point also calls fetchList. Subclasses pass results to
 * updateUI, which appends them to the adapter or reports empty data. The fragment stays registered
 * with the DataManager singleton from onCreateView until onDestroyView.
 */
package com.obtetix.lib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.R;
import com.obtetix.lib.data.DataManager;
import com.obtetix.lib.kika.model.KikaWallpaperList;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.ui.adapter.KikaWallpaperBaseOnlineListAdapter;
import com.obtetix.lib.ui.base.BaseOnlineFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class KikaWallpaperOnlineListFragment<T> extends BaseOnlineFragment
        implements DataManager.OnDataUpdateListener {

    /**
     * Category keys that subclasses pass to the constructor; for example, the popular list passes
     * CATEGORY_POPULAR, which is kept in mCategory.
     */
    public static final String CATEGORY_HOME = "theme_latest";
    public static final String CATEGORY_POPULAR = "theme_all";

    @NonNull
    protected String mCategory;

    @Nullable
    protected KikaWallpaperBaseOnlineListAdapter<T> mAdapter;

    /**
     * Listeners called by notifyItemClickListener; iteration on the copy-on-write list walks a
     * snapshot, so adding a listener cannot disturb a notification already in progress.
     */
    @NonNull
    private final List<KikaWallpaperBaseOnlineListAdapter.OnItemClickListener<T>> mItemClickListener
            = new CopyOnWriteArrayList<>();

    protected KikaWallpaperOnlineListFragment(@NonNull String category) {
        mCategory = category;
    }

    public void addOnItemClickListener(@NonNull KikaWallpaperBaseOnlineListAdapter.OnItemClickListener<T> listener) {
        synchronized (mItemClickListener) {
            mItemClickListener.add(listener);
        }
    }

    /**
     * Calls the registered listeners in the order they were added and skips null entries.
     */
    protected void notifyItemClickListener(View view, T item, int position) {
        synchronized (mItemClickListener) {
            for (KikaWallpaperBaseOnlineListAdapter.OnItemClickListener<T> listener : mItemClickListener) {
                if (listener != null) {
                    listener.onClick(view, item, position);
                }
            }
        }
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return R.layout.ml_fragment_wallpaper_list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // If the base class returns no view, all setup is skipped and mAdapter stays unset, so
        // updateUI has no adapter to fill.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();

            mUltimateRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
            // The adapter comes from the subclass and is kept in mAdapter so that updateUI can
            // append to it.
            mAdapter = getRecyclerViewAdapter();
            mAdapter.setOnItemClickListener(getAdapterItemClickListener());

            mUltimateRecyclerView.setLayoutManager(layoutManager);
            mUltimateRecyclerView.setHasFixedSize(true);
            mUltimateRecyclerView.setAdapter(mAdapter);
            // The progress state is shown before initData, so the first fetch starts with it
            // visible.
            mUltimateRecyclerView.showProgress();

            initData();

            // Registration happens once per view creation and is undone in onDestroyView.
            DataManager.getInstance().addOnUpdateUIListener(this);
        }

        return view;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        // The column count comes from an integer resource, so resource qualifiers can change it.
        int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_locker_span_count);
        return new GridLayoutManager(getActivity(), spanCount);
    }

    private void initData() {
        fetchList();
    }

    protected abstract void fetchList();

    @Override
    protected void fetch() {
        fetchList();
    }

    /**
     * Synchronized, so concurrent deliveries append one at a time. An empty list shows the
     * empty-data error only while a context exists, because getString needs one. A non-empty list
     * goes through addAll, so a second call adds to the items already shown and does not replace
     * them.
     */
    protected synchronized void updateUI(@NonNull List<T> list) {
        if (list.size() == 0) {
            if (getContext() != null) {
                error(getString(R.string.empty_data));
            }
        } else {
            if (mAdapter != null) {
                mAdapter.addAll(list);
            }
        }
    }

    /**
     * Left empty, so a DataManager update changes nothing in this class.
     */
    @Override
    public void OnUpdateUI() {
    }

    @Override
    public void onDestroyView() {
        DataManager.getInstance().removeOnUpdateUIListener(this);
        super.onDestroyView();
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
    }

    protected abstract void onFetchDone(@Nullable KikaWallpaperList<T> result);

    /**
     * Called once per view creation and must not return null, because its click listener is set
     * right away.
     */
    @NonNull
    protected abstract KikaWallpaperBaseOnlineListAdapter<T> getRecyclerViewAdapter();

    /**
     * The result is handed straight to the adapter as its item-click listener.
     */
    protected abstract KikaWallpaperBaseOnlineListAdapter.OnItemClickListener<T> getAdapterItemClickListener();
}

/*
 * Shows a grid of recommended lockers, drops any whose package is already installed on the device,
 * and opens a detail screen when one is tapped. onCreateView builds the grid and adapter, shows a
 * progress indicator, loads data, then registers with DataManager; onDestroyView unregisters. Data
 * arrives in one of two ways: from DataManager's shared list through OnUpdateUI, or from this
 * fragment's own request. Both paths end in updateUI. Request errors replace the grid with a
 * message whose click repeats the same request. A tap opens the detail screen first and then is
 * forwarded to every extra listener added through addOnItemClickListener.
 */
package com.obtetix.lib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.App;
import com.obtetix.lib.R;
import com.obtetix.lib.data.DataManager;
import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.ui.LockerDetailActivity;
import com.obtetix.lib.ui.adapter.LockerListAdapter;
import com.obtetix.lib.ui.base.BaseOnlineFragment;
import com.obtetix.lib.utils.PackageUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class LockerListFragment extends BaseOnlineFragment implements DataManager.OnDataUpdateListener, LockerListAdapter.OnItemClickListener {
    /**
     * Holds only the recommendations that are not installed; updateUI clears and rebuilds it on
     * every call.
     */
    private List<Recommend> mData = new LinkedList<>();
    private LockerListAdapter mAdapter;
    /**
     * Because this is a copy-on-write list, a listener added while notifyItemClickListener is
     * looping does not break the loop, since the loop reads a snapshot.
     */
    @NonNull
    private final List<LockerListAdapter.OnItemClickListener> mItemClickListener = new CopyOnWriteArrayList<>();

    public LockerListFragment() {
    }

    public static LockerListFragment getInstance() {
        return new LockerListFragment();
    }

    public static LockerListFragment getInstance(@ColorInt int bgColor) {
        return getInstance(bgColor, false);
    }

    /**
     * The background colour and the ad-tag flag travel in the arguments bundle, so they are
     * restored when the system recreates the fragment.
     */
    public static LockerListFragment getInstance(@ColorInt int bgColor, boolean disableAdTag) {
        LockerListFragment fragment = new LockerListFragment();
        fragment.setArguments(getCommonBundle(bgColor, disableAdTag));
        return fragment;
    }

    public void addOnItemClickListener(@NonNull LockerListAdapter.OnItemClickListener listener) {
        synchronized (mItemClickListener) {
            mItemClickListener.add(listener);
        }
    }

    private void notifyItemClickListener(View v, Recommend recommend, int position) {
        synchronized (mItemClickListener) {
            for (LockerListAdapter.OnItemClickListener l : mItemClickListener) {
                if (l != null) {
                    l.onClick(v, recommend, position);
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
        mUltimateRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        // The same span count goes to both the layout manager and the adapter, so the two agree on
        // the number of columns.
        int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_locker_span_count);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        mAdapter = new LockerListAdapter(getActivity(), spanCount, mDisableAdTag);
        mAdapter.setOnItemClickListener(this);
        mUltimateRecyclerView.setLayoutManager(layoutManager);
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.showProgress();
        initData();
        // Registration comes after initData, so the first load does not depend on a DataManager
        // callback. It is undone in onDestroyView, so DataManager stops calling OnUpdateUI once
        // the view is gone.
        DataManager.getInstance().addOnUpdateUIListener(this);
        return view;
    }

    @Override
    protected void fetch() {
        initData();
    }

    private void initData() {
        // While DataManager has a call running, the fragment shows DataManager's current data and
        // starts no request of its own. Later data from DataManager arrives through OnUpdateUI.
        if (DataManager.getInstance().hasCallExecuting()) {
            OnUpdateUI();
        } else {
            fetchList("7c9x1tr_4t");
        }
    }

    private void fetchList(@Nullable final String key) {
        Call<ResultData<RecommendList>> call;
        // A null or empty key requests the locker app list; any other key requests the
        // recommendations for that key.
        if (TextUtils.isEmpty(key)) {
            call = RequestManager.getInstance().kikaApi().fetchLockerAppList();
        } else {
            call = RequestManager.getInstance().kikaApi().fetchRecommend(key);
        }
        call.enqueue(new RequestManager.Callback<ResultData<RecommendList>>() {

            @Override
            public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                // An empty reply is handed to RequestManager.removeCache with the client and the
                // raw request, and is then reported as empty data instead of being shown.
                if (data == null || data.data == null || data.data.recommendList == null || data.data.recommendList.size() == 0) {
                    RequestManager.removeCache(RequestManager.getInstance().getKikaClient(), response.raw().request());
                    error(getResources().getString(R.string.empty_data));
                } else {
                    updateUI(data.data.recommendList);
                }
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
            public void networkError(IOException error) {
                super.networkError(error);
                showEmpty(getString(R.string.connection_error_network));
            }

            // The retry click calls fetchList again with the captured key, so a retry repeats
            // exactly the request that failed.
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
     * This is synchronized because it is reached both from the request callback and from
     * DataManager's OnUpdateUI. Example: three recommendations, one of them installed, leave two
     * entries in mData; the adapter is cleared and refilled with those two. If all three are
     * installed, no_more_data is reported.
     */
    private synchronized void updateUI(List<Recommend> recommendList) {
        if (recommendList == null || recommendList.size() == 0) {
            if (getContext() != null) {
                error(getString(R.string.empty_data));
            }
        } else {
            mData.clear();
            // mData has already been cleared at this point, so if the adapter does not exist yet
            // the call leaves mData empty and shows nothing.
            if (mAdapter != null) {
                for (Recommend recommend : recommendList) {
                    if (!PackageUtils.isPackageInstalled(App.getContext(), recommend.pkgName)) {
                        mData.add(recommend);
                    }
                }
                if (mData.size() == 0) {
                    error(getString(R.string.no_more_data));
                } else {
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
        updateUI(DataManager.getInstance().getData());
    }

    @Override
    public void onClick(View v, Recommend recommend, int position) {
        // A Locker is built from the tapped item and the detail screen is started before the extra
        // listeners are notified.
        getContext().startActivity(LockerDetailActivity.newIntent(getContext(), getLocker(recommend), null));
        notifyItemClickListener(v, recommend, position);
    }

    /**
     * Copies six fields one-to-one, except that the item's image becomes the locker's icon.
     */
    private Locker getLocker(Recommend recommend) {
        Locker locker = new Locker();
        locker.key = recommend.key;
        locker.name = recommend.name;
        locker.description = recommend.description;
        locker.icon = recommend.image;
        locker.url = recommend.url;
        locker.pkgName = recommend.pkgName;
        return locker;
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
    }
}

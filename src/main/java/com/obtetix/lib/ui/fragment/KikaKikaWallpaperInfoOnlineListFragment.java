/*
 * Base for wallpaper lists fetched by category: fetchList requests mCategory, passes the reply to
 * onFetchDone, then to updateUI, or shows a retry message on failure. onFetchDone keeps a copy of
 * the latest wallpapers in mList. The click listener hands that list and the tapped position to
 * the detail screen, so the detail screen gets the same items the grid was filled from.
 */
package com.obtetix.lib.ui.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.kika.model.KikaWallpaperList;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.ui.KikaWallpaperDetailActivity;
import com.obtetix.lib.ui.adapter.KikaWallpaperBaseOnlineListAdapter;
import com.obtetix.lib.ui.adapter.KikaWallpaperOnlineListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public abstract class KikaKikaWallpaperInfoOnlineListFragment extends KikaWallpaperOnlineListFragment<KikaWallpaperInfo> {
    @NonNull
    protected final ArrayList<KikaWallpaperInfo> mList = new ArrayList<>();

    public KikaKikaWallpaperInfoOnlineListFragment(String category) {
        super(category);
    }

    @Override
    protected void onFetchDone(@Nullable KikaWallpaperList<KikaWallpaperInfo> data) {
        mList.clear();
        // A null reply or a null list leaves mList empty, as does an empty list.
        List<KikaWallpaperInfo> theme_list = (data == null || data.theme_list == null ? null : data.theme_list);
        if (theme_list != null && !theme_list.isEmpty()) {
            mList.addAll(theme_list);
        }
    }

    @NonNull
    protected KikaWallpaperBaseOnlineListAdapter.OnItemClickListener<KikaWallpaperInfo> mAdapterClickListener = new KikaWallpaperBaseOnlineListAdapter.OnItemClickListener<KikaWallpaperInfo>() {
        @Override
        public void onClick(View view, KikaWallpaperInfo kikaWallpaperInfo, int position) {
            // The detail screen gets the position together with the whole mList, so the position
            // must index into the same list the adapter shows.
            getContext().startActivity(KikaWallpaperDetailActivity.newIntent(getContext(), position, mList, null));
            notifyItemClickListener(view, kikaWallpaperInfo, position);
        }

    };

    @Override
    protected KikaWallpaperBaseOnlineListAdapter.OnItemClickListener<KikaWallpaperInfo> getAdapterItemClickListener() {
        return mAdapterClickListener;
    }

    @Override
    protected void fetchList() {
        Call<KikaWallpaperList<KikaWallpaperInfo>> call = RequestManager.getInstance().getKikaWallpaperApi().fetchWallpaperByCategory(mCategory);
        call.enqueue(new RequestManager.Callback<KikaWallpaperList<KikaWallpaperInfo>>() {
            @Override
            public void success(Response<KikaWallpaperList<KikaWallpaperInfo>> response, KikaWallpaperList<KikaWallpaperInfo> data) {
                // onFetchDone runs before the empty check, so an empty reply also clears mList.
                onFetchDone(data);
                if (data == null || (data.theme_list == null || data.theme_list.size() == 0)) {
                    // Empty results drop their cached response, so a retry asks the server again
                    // instead of reusing the empty reply.
                    RequestManager.removeCache(RequestManager.getInstance().getKikaClient(), response.raw().request());
                    error(getResources().getString(R.string.empty_data));
                    return;
                }

                updateUI(data.theme_list);
            }

            @Override
            public void clientError(Response<KikaWallpaperList<KikaWallpaperInfo>> response, RequestManager.Error error, String message) {
                super.clientError(response, error, message);
                showEmpty(message);
            }

            @Override
            public void serverError(Response<KikaWallpaperList<KikaWallpaperInfo>> response, String message) {
                super.serverError(response, message);
                showEmpty(message);
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                showEmpty(getString(R.string.connection_error_network));
            }

            private void showEmpty(String message) {
                // Clears mList on every failure before showing the message with a retry that calls
                // fetchList again.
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

    @NonNull
    @Override
    protected KikaWallpaperBaseOnlineListAdapter<KikaWallpaperInfo> getRecyclerViewAdapter() {
        // Each call builds a new adapter carrying the ad-tag flag.
        return new KikaWallpaperOnlineListAdapter(mDisableAdTag);
    }
}

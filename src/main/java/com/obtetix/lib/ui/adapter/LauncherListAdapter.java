/*
 * Lists Recommend items in an AutoMoreRecyclerView and keeps a second list of items whose preview
 * animation is on. Each row's holder gets the item plus whether it is in that preview list, so the
 * preview state is recomputed on every bind. showPreviewGif and escapePreviewGif change the
 * preview list and notify only rows whose state changed, while addAll and clear change the main
 * list and redraw everything. The ad tag position defaults to BOTTOM_RIGHT.
 */
package com.obtetix.lib.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.widget.AutoMoreRecyclerView;
import com.obtetix.lib.ui.adapter.holder.LauncherListViewHolder;
import com.obtetix.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LauncherListAdapter extends AutoMoreRecyclerView.Adapter {

    public interface OnItemClickListener {
        void onClick(View view, Recommend recommend, int position);
    }

    protected final Object mListLock = new Object();

    protected List<Recommend> mLauncherList;
    /**
     * Items whose preview is on, matched by equals against entries of mLauncherList; it may hold
     * items that are not in that list.
     */
    private List<Recommend> mPreviewGifList;

    protected OnItemClickListener mOnItemClickListener;

    protected boolean mDisableAdTag = false;
    protected final ViewUtils.AdTagPosition mAdPosition;

    public LauncherListAdapter(Context context, int screenType, boolean disableAdTag) {
        this(context, screenType, disableAdTag, ViewUtils.AdTagPosition.BOTTOM_RIGHT);
    }

    public LauncherListAdapter(Context context, int screenType, boolean disableAdTag, @NonNull ViewUtils.AdTagPosition adPosition) {
        mDisableAdTag = disableAdTag;
        mAdPosition = adPosition;
        mLauncherList = new ArrayList<>();
        mPreviewGifList = new ArrayList<>();
    }

    public void clear() {
        synchronized (mListLock) {
            mLauncherList.clear();
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<Recommend> collection) {
        if (collection != null) {
            synchronized (mListLock) {
                mLauncherList.addAll(collection);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the preview set and refreshes only the rows that differ between old and new sets.
     * For example, with the list [A, B, C], old set {A, B} and new set {B, C}, A is dropped and C
     * added, so rows 0 and 2 are notified and row 1 is not. The differences are taken before the
     * old set is cleared because they compare against it, and notifications come after the new set
     * is stored so rebinding reads it. Items absent from the list give index -1 and are skipped;
     * each notification carries the item as a payload.
     */
    public void showPreviewGif(@NonNull Collection<Recommend> previewGifList) {
        synchronized (mListLock) {
            List<Integer> refreshList = new ArrayList<>();
            for (Recommend recommend : mPreviewGifList) {
                if (!previewGifList.contains(recommend)) {
                    refreshList.add(mLauncherList.indexOf(recommend));
                }
            }
            for (Recommend recommend : previewGifList) {
                if (!mPreviewGifList.contains(recommend)) {
                    refreshList.add(mLauncherList.indexOf(recommend));
                }
            }
            mPreviewGifList.clear();
            mPreviewGifList.addAll(previewGifList);
            for (int index : refreshList) {
                if (index >= 0) {
                    notifyItemChanged(index, mLauncherList.get(index));
                }
            }
        }
    }

    /**
     * Turns the preview off for one item: removes its first equal entry from the set and requests
     * a rebind of its row if the item is in the list; null is ignored.
     */
    public void escapePreviewGif(Recommend recommend) {
        if (recommend != null) {
            synchronized (mListLock) {
                mPreviewGifList.remove(recommend);
                int refreshIndex = mLauncherList.indexOf(recommend);
                if (refreshIndex >= 0) {
                    notifyItemChanged(refreshIndex);
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return LauncherListViewHolder.holder(inflater, parent, mDisableAdTag, mAdPosition);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Recommend recommend = mLauncherList.get(position);
        // Read on every bind, so any notifyItemChanged from the preview methods makes the holder
        // show the current preview state.
        final boolean isPreview = mPreviewGifList.contains(recommend);
        final LauncherListViewHolder launcherViewHolder = (LauncherListViewHolder) holder;
        launcherViewHolder.setResource(recommend, isPreview);
        launcherViewHolder.mLauncherCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(view, recommend, position);
                }
            }
        });
    }

    @Override
    public int getNormalItemCount() {
        return mLauncherList == null ? 0 : mLauncherList.size();
    }
}

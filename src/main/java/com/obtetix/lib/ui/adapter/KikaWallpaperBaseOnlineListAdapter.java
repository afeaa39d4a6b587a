/*
 * Generic base for the online wallpaper lists: it owns the item list, the lock guarding additions,
 * the ad-tag flag and the click listener, and reports the list size as the normal item count.
 * Subclasses create and bind the holders for their item type T, reading mWallpaperList and
 * mOnItemClickListener directly.
 */
package com.obtetix.lib.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.widget.AutoMoreRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class KikaWallpaperBaseOnlineListAdapter<T> extends AutoMoreRecyclerView.Adapter {

    public interface OnItemClickListener<T> {
        void onClick(View view, T wallpaperInfo, int position);
    }

    protected final Object LIST_LOCK = new Object();

    protected boolean mDisableAdTag = false;

    protected List<T> mWallpaperList;
    protected OnItemClickListener<T> mOnItemClickListener;

    public KikaWallpaperBaseOnlineListAdapter(boolean disableAdTag) {
        mDisableAdTag = disableAdTag;
        mWallpaperList = new ArrayList<>();
    }

    /**
     * Null is ignored; otherwise items are appended under LIST_LOCK and a full data change is
     * announced, so each batch extends the list rather than replacing it.
     */
    public void addAll(Collection<T> collection) {
        if (collection != null) {
            synchronized (LIST_LOCK) {
                mWallpaperList.addAll(collection);
                notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public abstract RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    @Override
    public abstract void onBindNormalViewHolder(RecyclerView.ViewHolder holder, final int position);

    @Override
    public int getNormalItemCount() {
        return mWallpaperList == null ? 0 : mWallpaperList.size();
    }
}

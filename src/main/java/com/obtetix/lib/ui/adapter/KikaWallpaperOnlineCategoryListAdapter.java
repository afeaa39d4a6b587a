/*
 * Binds KikaWallpaperCategoryInfo items from the base list into
 * KikaWallpaperCategoryListViewHolder rows, giving each new holder the ad-tag flag, and forwards
 * card clicks to the base's listener with the item and its bound position.
 */
package com.obtetix.lib.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.KikaWallpaperCategoryInfo;
import com.obtetix.lib.ui.adapter.holder.KikaWallpaperCategoryListViewHolder;

public class KikaWallpaperOnlineCategoryListAdapter extends KikaWallpaperBaseOnlineListAdapter<KikaWallpaperCategoryInfo> {

    public KikaWallpaperOnlineCategoryListAdapter(boolean disableAdTag) {
        super(disableAdTag);
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return KikaWallpaperCategoryListViewHolder.holder(inflater, parent, mDisableAdTag);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final KikaWallpaperCategoryInfo categoryInfo = mWallpaperList.get(position);
        KikaWallpaperCategoryListViewHolder categoryViewHolder = (KikaWallpaperCategoryListViewHolder) holder;
        // Writes url into image on the stored item itself, not a copy, before the holder gets it,
        // so the change stays on the object in the list for later binds and for the click
        // listener.
        categoryInfo.image = categoryInfo.url;
        categoryViewHolder.setResource(categoryInfo);
        // Click handling goes through the holder's setter and is replaced on every bind, so a
        // recycled row reports its current item.
        categoryViewHolder.setCardClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(v, categoryInfo, position);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onClick(View view, KikaWallpaperCategoryInfo wallpaperCategoryInfo, int position);
    }
}

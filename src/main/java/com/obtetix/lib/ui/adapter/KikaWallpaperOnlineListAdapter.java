/*
 * Binds KikaWallpaperInfo items from the base list into KikaWallpaperListViewHolder rows, passing
 * the ad-tag flag to each new holder, and reports taps on a row's card to the base's listener
 * along with the item and its position.
 */
package com.obtetix.lib.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.ui.adapter.holder.KikaWallpaperListViewHolder;

public class KikaWallpaperOnlineListAdapter extends KikaWallpaperBaseOnlineListAdapter<KikaWallpaperInfo> {

    public KikaWallpaperOnlineListAdapter(boolean disableAdTag) {
        super(disableAdTag);
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return KikaWallpaperListViewHolder.holder(inflater, parent, mDisableAdTag);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final KikaWallpaperInfo wallpaperInfo = mWallpaperList.get(position);
        KikaWallpaperListViewHolder wallpaperViewHolder = (KikaWallpaperListViewHolder) holder;
        wallpaperViewHolder.setResource(wallpaperInfo);
        // Set again on every bind, replacing the listener from the holder's previous item, so a
        // recycled card reports the item now shown in it; with no listener registered the tap does
        // nothing.
        wallpaperViewHolder.mWallpaperCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(view, wallpaperInfo, position);
                }
            }
        });
    }
}

/*
 * Backs a grid of themes. It creates one launcher-card holder per normal row, with the ad tag at
 * the bottom right. It binds each theme by converting it to a recommend resource and routing card
 * clicks to the inherited item click listener. The constructors only forward to the parent
 * adapter.
 */
package com.obtetix.lib.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.nxn.model.app.MNXNTheme;
import com.obtetix.lib.nxn.ui.adapter.MNXNThemeListAdapter;
import com.obtetix.lib.ui.adapter.holder.LauncherListViewHolder;
import com.obtetix.lib.utils.ConvertUtils;
import com.obtetix.lib.utils.ViewUtils;

class Adapter extends MNXNThemeListAdapter {
    public Adapter(Context context, int span) {
        // An empty source name is passed here, so this form behaves as the three-argument
        // constructor with no name.
        this(context, span, "");
    }

    public Adapter(Context context, int span, String sourceName) {
        super(context, span, sourceName);
    }

    public Adapter(Context context, int span, int spanCountForAdLabel) {
        super(context, span, spanCountForAdLabel);
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // viewType is ignored, so every normal row gets the same kind of holder from the shared
        // factory.
        return LauncherListViewHolder.holder(inflater, parent, true, ViewUtils.AdTagPosition.BOTTOM_RIGHT);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof LauncherListViewHolder) {
            // theme and position are final so the listener captures the values of this bind; a
            // recycled holder gets a fresh listener on its next bind.
            final MNXNTheme theme = getItem(position);
            ((LauncherListViewHolder) holder).setResource(ConvertUtils.toRecommend(theme));
            ((LauncherListViewHolder) holder).mLauncherCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so clicks are dropped while it is
                    // null.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, theme, position);
                    }
                }
            });
        }
    }
}

/*
 * Keeps a list of Recommend items for an AutoMoreRecyclerView, creating a LockerListViewHolder for
 * each normal row and binding the item at the row's position into it. The list is filled with
 * addAll and emptied with clear, both under one lock and both followed by a full redraw. A
 * registered OnItemClickListener receives taps on each row's locker card with the item and
 * position, and the disableAdTag flag from the constructor is given to every new holder.
 */
package com.obtetix.lib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.widget.AutoMoreRecyclerView;
import com.obtetix.lib.ui.adapter.holder.LockerListViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LockerListAdapter extends AutoMoreRecyclerView.Adapter {

    public interface OnItemClickListener {
        void onClick(View view, Recommend recommend, int position);
    }

    private final Object mListLock = new Object();
    private List<Recommend> mLockerList;
    private OnItemClickListener mOnItemClickListener;

    private boolean mDisableAdTag = false;

    public LockerListAdapter(Context context, int screenType, boolean disableAdTag) {
        mDisableAdTag = disableAdTag;
        mLockerList = new ArrayList<>();
    }

    /**
     * Empties the list under the lock and announces a full change, after which getNormalItemCount
     * returns 0.
     */
    public void clear() {
        synchronized (mListLock) {
            mLockerList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Null is ignored; otherwise the items are appended at the end in the collection's order, so
     * repeated calls build up the list page by page.
     */
    public void addAll(Collection<Recommend> collection) {
        if (collection != null) {
            synchronized (mListLock) {
                mLockerList.addAll(collection);
                notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return LockerListViewHolder.holder(inflater, parent, mDisableAdTag);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Recommend recommend = mLockerList.get(position);
        final LockerListViewHolder lockerViewHolder = (LockerListViewHolder) holder;
        lockerViewHolder.setResource(recommend);
        // Set on each bind so a recycled card's tap reports the item and position it currently
        // shows; with no listener registered the tap does nothing.
        lockerViewHolder.mLockerCard.setOnClickListener(new View.OnClickListener() {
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
        return mLockerList == null ? 0 : mLockerList.size();
    }
}

/*
 * Holds a growing list of Recommend items for an AutoMoreRecyclerView, creating a
 * KeyboardThemeViewHolder for each normal row and binding the item at that row's position into it.
 * Callers append batches with addAll, which redraws every row, and register an OnItemClickListener
 * that gets the tapped card's view, its Recommend and its position. The disableAdTag flag from the
 * constructor is passed unchanged to every holder created. Nothing in this class removes items, so
 * the list only grows.
 */
package com.obtetix.lib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.widget.AutoMoreRecyclerView;
import com.obtetix.lib.ui.adapter.holder.KeyboardThemeViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FontListAdapter extends AutoMoreRecyclerView.Adapter {

    /**
     * Callback for taps on a row's card; position is the adapter position the row had when it was
     * last bound.
     */
    public interface OnItemClickListener {
        void onClick(View view, Recommend recommend, int position);
    }

    private final Object mListLock = new Object();
    private List<Recommend> mThemeList;
    private OnItemClickListener mOnItemClickListener;

    private boolean mDisableAdTag = false;

    public FontListAdapter(Context context, int screenType, boolean disableAdTag) {
        mDisableAdTag = disableAdTag;
        mThemeList = new ArrayList<>();
    }

    /**
     * A null collection is ignored; otherwise items are appended in the collection's order under
     * the lock and a full data change is announced.
     */
    public void addAll(Collection<Recommend> collection) {
        if (collection != null) {
            synchronized (mListLock) {
                mThemeList.addAll(collection);
                notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return KeyboardThemeViewHolder.holder(inflater, parent, mDisableAdTag);
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Recommend recommend = mThemeList.get(position);
        final KeyboardThemeViewHolder keyboardThemeViewHolder = (KeyboardThemeViewHolder) holder;
        keyboardThemeViewHolder.setResource(recommend);
        // Set again on every bind, replacing the listener left from the holder's previous item, so
        // a recycled card reports the item it now shows.
        keyboardThemeViewHolder.themeCardView.setOnClickListener(new View.OnClickListener() {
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
        return mThemeList == null ? 0 : mThemeList.size();
    }
}

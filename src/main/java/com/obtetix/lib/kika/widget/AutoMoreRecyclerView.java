/*
 * When a scroll comes to rest and the list cannot move further down or right, the view calls its
 * OnLoadMoreListener, but only while load-more is enabled. enableLoadMore and disableLoadMore let
 * the caller decide when another load may start. The nested Adapter routes each RecyclerView
 * adapter call to the normal methods that a subclass implements.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * RecyclerView that asks its OnLoadMoreListener for more when scrolled to the end while load-more
 * is enabled; its Adapter splits the list into the "normal" items the subclasses provide.
 */
public class AutoMoreRecyclerView extends RecyclerView {
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadMoreEnabled;

    public AutoMoreRecyclerView(Context context) {
        super(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checking only at SCROLL_STATE_IDLE fires once when a scroll settles, not on
                // every frame. Both directions are tested, so the check works for vertical and
                // horizontal layouts alike.
                if (newState == SCROLL_STATE_IDLE && mLoadMoreEnabled && mOnLoadMoreListener != null
                        && !canScrollVertically(1) && !canScrollHorizontally(1)) {
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void enableLoadMore() {
        mLoadMoreEnabled = true;
    }

    public void disableLoadMore() {
        mLoadMoreEnabled = false;
    }

    @Override
    public Adapter getAdapter() {
        // Casts to the nested Adapter, so a call made while an adapter of any other type is set
        // throws ClassCastException.
        return (Adapter) super.getAdapter();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public abstract static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public abstract RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

        public abstract void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position);

        public abstract int getNormalItemCount();

        /**
         * Returns type 0 unless a subclass overrides it; RecyclerView hands the value back as
         * viewType to onCreateNormalViewHolder.
         */
        public int getNormalItemViewType(int position) {
            return 0;
        }

        /**
         * True exactly when getNormalItemCount returns 0, unless a subclass overrides it.
         */
        public boolean displayEmpty() {
            return getNormalItemCount() == 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater comes from the parent's context, so themed attributes resolve as they
            // do in the parent.
            return onCreateNormalViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindNormalViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return getNormalItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return getNormalItemViewType(position);
        }
    }
}

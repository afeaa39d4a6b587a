/*
 * Shows themes in a grid, with one optional banner slot at position 0 that appears whenever the
 * banner list is non-empty. Because of that slot, the item count rises by one and getItem shifts
 * every later position down by one to reach the theme list. The span lookup makes the banner fill
 * a whole row of mSpanSize columns, while each theme takes one column. Binding attaches card and
 * action click listeners that report the theme and its adapter position.
 */
package com.obtetix.lib.nxn.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.nxn.model.app.MNXNTheme;
import com.obtetix.lib.nxn.ui.adapter.holder.MNXNSingleThemeViewHolder;
import com.obtetix.lib.kika.widget.AutoMoreRecyclerView;
import com.obtetix.lib.nxn.widget.MNXNSingleThemeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MNXNThemeListAdapter extends AutoMoreRecyclerView.Adapter {
    /**
     * View types returned by getItemViewType; only TYPE_NORMAL gets a holder in
     * onCreateNormalViewHolder.
     */
    protected static final int TYPE_NORMAL = 0;
    protected static final int TYPE_BANNER = 2;


    protected OnItemClickListener mOnItemClickListener;
    protected final Object mListLock = new Object();
    protected List<MNXNTheme> mThemeList = new ArrayList();
    /**
     * Must stay non-null: the item count, the view type and getItem all call isEmpty on it, and
     * only its emptiness matters here.
     */
    protected List<MNXNTheme> mBannerList;
    protected String mSourceName;
    /**
     * Column count of the grid, which is also the span of the banner row.
     */
    protected int mSpanSize;

    public interface OnItemClickListener {
        void onClick(View v, MNXNTheme theme, int position);

        void onClickAction(View v, MNXNTheme theme, int position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int normalType) {
        if (normalType == TYPE_NORMAL) {
            return MNXNSingleThemeViewHolder.holder(inflater, parent, normalType);
        }
        return null;
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MNXNSingleThemeViewHolder) {
            // getItem turns the adapter position into a theme-list index, skipping the banner
            // slot.
            final MNXNTheme theme = getItem(position);
            MNXNSingleThemeViewHolder singleHolder = (MNXNSingleThemeViewHolder) holder;
            singleHolder.setTheme(theme);
            singleHolder.themeView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (MNXNThemeListAdapter.this.mOnItemClickListener != null) {
                        MNXNThemeListAdapter.this.mOnItemClickListener.onClick(v, theme, position);
                    }
                }
            });

            singleHolder.themeView.setOnActionClickListener(new MNXNSingleThemeView.OnActionClickListener() {
                public void onClick(View v) {
                    if (MNXNThemeListAdapter.this.mOnItemClickListener != null) {
                        MNXNThemeListAdapter.this.mOnItemClickListener.onClickAction(v, theme, position);
                    }
                }
            });
        }
    }

    public MNXNThemeListAdapter(Context context, int spanSize) {
        // Uses an empty source name.
        this(context, spanSize, "");
    }

    /**
     * Stores the reference without notifying, so a change in emptiness is seen only on the next
     * data change or notify.
     */
    public void setBannerList(List<MNXNTheme> list) {
        mBannerList = list;
    }

    /**
     * Leaves mSourceName null; the context and style are not kept.
     */
    public MNXNThemeListAdapter(Context context, int spanSize, int style) {
        mBannerList = new ArrayList();
        this.mSpanSize = spanSize;
    }


    public MNXNThemeListAdapter(Context context, int spanSize, String sourceName) {
        mBannerList = new ArrayList();
        this.mSpanSize = spanSize;
        this.mSourceName = sourceName;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getNormalItemCount() {
        // For example, 10 themes plus a non-empty banner list gives 11 rows.
        int total = this.mThemeList.size();
        if (!this.mBannerList.isEmpty()) {
            total++;
        }
        return total;
    }

    /**
     * A null collection is ignored; items are appended with no duplicate check.
     */
    public void addAll(Collection<MNXNTheme> list) {
        if (list != null) {
            synchronized (this.mListLock) {
                this.mThemeList.addAll(list);
                notifyDataSetChanged();
            }
            return;
        }
    }


    /**
     * For example, with banners present, position 0 is TYPE_BANNER and position 1 is TYPE_NORMAL;
     * with no banners, every position is TYPE_NORMAL.
     */
    public int getItemViewType(int position) {
        if (position == 0 && !this.mBannerList.isEmpty()) {
            return TYPE_BANNER;
        }
        return TYPE_NORMAL;
    }

    /**
     * With banners present, position 3 reads index 2 of mThemeList; without banners, position 3
     * reads index 3.
     */
    public MNXNTheme getItem(int position) {
        int index = position;
        if (!mBannerList.isEmpty()) {
            index--;
        }
        return this.mThemeList.get(index);
    }

    /**
     * With mSpanSize 3, position 0 spans 3 columns when it is the banner, and every theme spans 1.
     */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = getItemViewType(position);
                if (itemViewType == TYPE_BANNER) {
                    return mSpanSize;
                } else {
                    return 1;
                }
            }
        };
    }
}

/*
 * Shows launcher recommendations either as a horizontal scrolling strip or as a fixed
 * non-scrolling grid, driven by a Parcelable Config stored in the fragment arguments. onCreateView
 * copies the Config into fields before the parent view is built, and the layout manager, adapter
 * item sizes and list trimming all read those fields. In the fixed grid, an item decoration pins
 * the first and last items at the edge margin and spaces the rest evenly. updateUI can shuffle
 * items, and postUpdateUi caps the list at the span count.
 */
package com.obtetix.lib.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.App;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.ui.adapter.LauncherListAdapter;
import com.obtetix.lib.ui.adapter.holder.HorizontalLauncherListViewHolder;
import com.obtetix.lib.utils.PackageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HorizontalLauncherListFragment extends LauncherListFragment {

    public static HorizontalLauncherListFragment getInstance() {
        return new HorizontalLauncherListFragment();
    }

    /**
     * Bundle key under which putConfig stores the Config.
     */
    protected static final String KEY_CONFIG = "key_edge_margin";

    /**
     * Zero until a Config supplies it. The fixed grid needs a positive value, and its decoration
     * divides by mSpanCount - 1 for the gap width.
     */
    protected int mSpanCount = 0;
    protected boolean mEnableShuffle = false;
    protected boolean mIsScrollable = true;

    protected int mEdgeMargin = 0;
    /**
     * -2 equals ViewGroup.LayoutParams.WRAP_CONTENT. These values reach the view holder only when
     * no Config is present.
     */
    protected int mItemW = -2;
    protected int mItemH = -2;

    protected int mAdW = -2;
    protected int mAdH = -2;
    /**
     * -1 means unset; onCreateView then replaces it with a dimension resource.
     */
    protected float mAdTxtSize = -1;

    public static HorizontalLauncherListFragment getInstance(@ColorInt int bgColor) {
        return getInstance(bgColor, false);
    }

    public static HorizontalLauncherListFragment getInstance(@ColorInt int bgColor, boolean disableAdTag) {
        HorizontalLauncherListFragment f = new HorizontalLauncherListFragment();

        Bundle bundle = getCommonBundle(bgColor, disableAdTag);

        f.setArguments(bundle);

        return f;
    }

    public static HorizontalLauncherListFragment getInstance(@ColorInt int bgColor, boolean disableAdTag,
                                                             @NonNull Config config) {
        HorizontalLauncherListFragment f = new HorizontalLauncherListFragment();

        Bundle bundle = getCommonBundle(bgColor, disableAdTag);

        // The Config is added on top of the common background and ad-tag entries.
        putConfig(bundle, config);

        f.setArguments(bundle);

        return f;
    }

    public static void putConfig(@NonNull Bundle bundle, @NonNull Config config) {
        bundle.putParcelable(KEY_CONFIG, config);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();

        if (bundle != null) {
            // When a Config is present, all nine fields are overwritten, including ones the caller
            // never set.
            Config config = bundle.getParcelable(KEY_CONFIG);

            if (config != null) {
                mEnableShuffle = config.getIsEnableShuffle();
                mIsScrollable = config.getIsScrollable();
                mSpanCount = config.getSpanCount();
                mEdgeMargin = config.getEdgeMargin();
                mItemW = config.getItemWidth();
                mItemH = config.getItemHeight();
                mAdW = config.getAdWidth();
                mAdH = config.getAdHeight();
                mAdTxtSize = config.getAdTxtSize();
            }
        }

        // A Config left at its default also yields -1, so both paths fall back to the resource
        // size.
        if (mAdTxtSize == -1) {
            mAdTxtSize = getContext().getResources().getDimensionPixelSize(R.dimen.ml_locker_card_ad_txt_size);
        }

        // The fields are filled first because getLayoutManager and the adapter's holder creation
        // read them.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The spacing decoration is used only for the fixed, non-scrolling grid.
        if (mUltimateRecyclerView != null && !mIsScrollable) {
            mUltimateRecyclerView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {

                // Values derived from the parent's inner width; init recomputes them whenever that
                // width changes.
                private boolean mHasInitialized = false;
                private float mInitializedWidth = 0;
                private float mSingleGapW = 0;
                private float mDWidth = 0;
                private float mEdgeItemDWidth = 0;

                private void init(@NonNull View view) {
                    // This runs again whenever the parent's width has changed since the last pass.
                    float w = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
                    if (!mHasInitialized || w != mInitializedWidth) {
                        mHasInitialized = true;
                        mInitializedWidth = w;
                        // Worked example: inner width 1000, 4 spans, item width 200, edge margin
                        // 20. This gives cells of 250, 3 gaps, a single gap of (1000 - 800 - 40) /
                        // 3 ≈ 53.33, mDWidth = 50 and mEdgeItemDWidth = 30.
                        float itemWidth = w / mSpanCount; // 以 spanCount 为基准分段点
                        int gapCount = mSpanCount - 1; // 在上面各个段之间总共有几个 gap 存在 => 一个段的一前一后都会有 gap 存在;只不过都会合并计数一个 gap
                        mSingleGapW = (w - mItemW * mSpanCount - mEdgeMargin * 2) / gapCount;
                        // 初始的差距; 没有正负
                        mDWidth = itemWidth - mItemW;
                        // 最后一个 item 的偏移差值
                        mEdgeItemDWidth = itemWidth - mItemW - mEdgeMargin;
                    }
                }

                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                }

                @Override
                public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDrawOver(c, parent, state);
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Only left and right offsets are set, to shift each fixed-width item inside
                    // its cell. The first item starts at the edge margin, the last ends the edge
                    // margin from the right, and the items between are placed one single gap
                    // apart.
                    int position = parent.getChildAdapterPosition(view); // item position
                    init(parent);
                    outRect.right = 0;
                    outRect.left = 0;
                    // 只管 adapter 数据条数; 不管实际可以放下多少条, RecyclerView 会动态测算能放多少
                    if (position == state.getItemCount() - 1) {

                        outRect.left = (int) mEdgeItemDWidth;

                        // Continuing the example, the last item's cell starts at 750; left 30 puts
                        // it at 780–980, leaving 20 on the right.
                        outRect.right = mEdgeMargin;

                    } else if (position == 0) {
                        outRect.left = mEdgeMargin;
                    } else {
                        // With the example values, position 1 gets (int)(-30 + 53.33) = 23 and
                        // starts at 273, 53 after item 0 ends at 220. Position 2 gets -30 - 50 +
                        // 53 = -27, then (int)(-27 + 53.33) = 26, so it starts at 526. Each step
                        // truncates to int, so gaps can differ by a pixel.
                        int temp = position - 1;
                        outRect.left = (int) (-mEdgeItemDWidth);
                        if (temp > 0) { // 1st 和 2nd item 不需要增加偏移; 其他至少要偏移一次
                            outRect.left += (int) (-mDWidth * temp);
                            outRect.left += (int) (temp * mSingleGapW);
                        }
                        outRect.left += mSingleGapW;
                    }
                }
            });
        }

        return view;
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Scrollable mode uses a horizontal linear list. Otherwise it is a grid of mSpanCount
        // columns, a single row once postUpdateUi caps the data.
        return mIsScrollable ? new LinearLayoutManager(getActivity(), GridLayoutManager.HORIZONTAL, false) : new GridLayoutManager(getActivity(), mSpanCount);
    }

    @NonNull
    @Override
    protected LauncherListAdapter getAdapter() {
        return new HorizontalLauncherListAdapter(getActivity(), 0, mDisableAdTag);
    }

    @Override
    protected synchronized void updateUI(List<Recommend> data) {
        // Shuffling works on an index array, so data itself is never reordered. Arrays.asList
        // writes through to the array, so shuffling the list shuffles the indices.
        if (data != null && data.size() > 0) {
            if (mEnableShuffle) {

                List<Recommend> temp = new ArrayList<>();

                Integer[] array = new Integer[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    array[i] = i;
                }

                Collections.shuffle(Arrays.asList(array));
                if (!mIsScrollable) {
                    // Scanning stops as soon as mSpanCount uninstalled items are collected. Fewer
                    // are kept only if the whole list runs out; for example, span 4 with 3
                    // uninstalled items gives 3.
                    for (int i = 0; temp.size() < mSpanCount && i < data.size(); i++) { // 打乱顺序后取前面的几个
                        if (!PackageUtils.isPackageInstalled(App.getContext(), data.get(array[i]).pkgName)) {
                            temp.add(data.get(array[i]));
                        }
                    }
                } else {
                    // Scrollable mode keeps every item in shuffled order, with no
                    // installed-package check here.
                    for (int i = 0; i < data.size(); i++) {
                        temp.add(data.get(array[i]));
                    }
                }
                super.updateUI(temp);
            } else {
                // Without shuffling, the data goes to the parent exactly as received.
                super.updateUI(data);
            }
        } else {
            super.updateUI(data);
        }

    }

    @NonNull
    @Override
    protected List<Recommend> postUpdateUi(List<Recommend> data) {
        // Always returns a new list, empty for null input. In grid mode only the first mSpanCount
        // items are kept; 7 items with span 4 yields items 0–3.
        List<Recommend> result = new ArrayList<>();

        if (data != null) {
            if (!mIsScrollable && data.size() > mSpanCount) {
                for (int i = 0; i < mSpanCount; i++) {
                    result.add(data.get(i));
                }
            } else {
                result.addAll(data);
            }
        }
        return result;
    }

    /**
     * A non-static inner class, so each new holder reads the fragment's current item and ad sizes.
     */
    class HorizontalLauncherListAdapter extends LauncherListAdapter {

        public HorizontalLauncherListAdapter(Context context, int orientation, boolean disableAdTag) {
            super(context, orientation, disableAdTag);
        }

        @Override
        public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return HorizontalLauncherListViewHolder.holder(inflater, parent, mDisableAdTag, mItemW, mItemH, mAdW, mAdH, mAdTxtSize);
        }
    }

    /**
     * Layout settings carried in the fragment arguments. The Parcel constructor and writeToParcel
     * handle the fields in the same order, so a new field must take the same place in both.
     */
    public static class Config implements Parcelable {

        /**
         * Unlike the fragment's defaults, item and ad sizes here default to 0 rather than -2.
         */
        private boolean mIsScrollable = true;
        private boolean mEnableShuffle = false;
        private int mSpanCount = 0;
        private int mEdgeMargin = 0;
        private int mItemWidth = 0;
        private int mItemHeight = 0;
        private int mAdWidth = 0;
        private int mAdHeight = 0;
        private float mAdTxtSize = -1;

        public Config() {
        }

        protected Config(Parcel in) {
            // Booleans travel as ints; only 1 reads back as true.
            mIsScrollable = in.readInt() == 1;
            mEnableShuffle = in.readInt() == 1;
            mSpanCount = in.readInt();
            mEdgeMargin = in.readInt();
            mItemWidth = in.readInt();
            mItemHeight = in.readInt();
            mAdWidth = in.readInt();
            mAdHeight = in.readInt();
            mAdTxtSize = in.readFloat();
        }

        public void setIsScrollable(boolean isScrollable) {
            mIsScrollable = isScrollable;
        }

        public void setIsEnableShuffle(boolean enableShuffle) {
            mEnableShuffle = enableShuffle;
        }

        public void setSpanCount(int spanCount) {
            mSpanCount = spanCount;
        }

        public void setEdgeMargin(int edgeMargin) {
            mEdgeMargin = edgeMargin;
        }

        public void setItemWidth(int width) {
            mItemWidth = width;
        }

        public void setItemHeight(int itemHeight) {
            mItemHeight = itemHeight;
        }

        public void setAdWidth(int adWidth) {
            mAdWidth = adWidth;
        }

        public void setAdHeight(int adHeight) {
            mAdHeight = adHeight;
        }

        public void setAdTxtSize(float adTxtSize) {
            mAdTxtSize = adTxtSize;
        }

        public boolean getIsScrollable() {
            return mIsScrollable;
        }

        public boolean getIsEnableShuffle() {
            return mEnableShuffle;
        }

        public int getSpanCount() {
            return mSpanCount;
        }

        public int getEdgeMargin() {
            return mEdgeMargin;
        }

        public int getItemWidth() {
            return mItemWidth;
        }

        public int getItemHeight() {
            return mItemHeight;
        }

        public int getAdWidth() {
            return mAdWidth;
        }

        public int getAdHeight() {
            return mAdHeight;
        }

        public float getAdTxtSize() {
            return mAdTxtSize;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mIsScrollable ? 1 : 0);
            dest.writeInt(mEnableShuffle ? 1 : 0);
            dest.writeInt(mSpanCount);
            dest.writeInt(mEdgeMargin);
            dest.writeInt(mItemWidth);
            dest.writeInt(mItemHeight);
            dest.writeInt(mAdWidth);
            dest.writeInt(mAdHeight);
            dest.writeFloat(mAdTxtSize);
        }

        /**
         * Rebuilds a Config through the Parcel constructor when the arguments bundle is restored.
         */
        public static final Creator<Config> CREATOR = new Creator<Config>() {
            @Override
            public Config createFromParcel(Parcel in) {
                return new Config(in);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };

    }
}

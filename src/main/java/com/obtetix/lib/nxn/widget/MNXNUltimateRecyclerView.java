/*
 * Frame that stacks an AutoMoreRecyclerView under an empty-state view and keeps that view's
 * visibility in line with the adapter's contents. init reads padding, clip-to-padding and the
 * empty layout from attributes, builds both children, inflates the empty layout at once through a
 * ViewStub, and installs DefaultEmptyViewCallback. setAdapter registers a data observer, and every
 * callback of that observer runs updateHelperDisplays, which shows or hides the empty view and
 * asks the callback to fill it. showProgress and showEmptyText let callers switch the empty view's
 * contents by hand. Load-more, adapter and layout-manager calls pass through to the inner list.
 */
package com.obtetix.lib.nxn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obtetix.lib.kika.widget.AutoMoreRecyclerView;
import com.obtetix.lib.nxn.R;

import java.lang.ref.WeakReference;

public class MNXNUltimateRecyclerView extends FrameLayout {

    /**
     * Used when no attributes are given or when ur_emptyViewLayout is absent.
     */
    @LayoutRes
    private static final int DEFAULT_EMPTY_LAYOUT_RES = R.layout.mnxn_empty_view_empty;

    /**
     * Decides what appears inside the empty view. It receives the inflated empty view and does not
     * itself change whether that view is visible.
     */
    public static interface EmptyViewCallback {

        public void showProgress(MNXNUltimateRecyclerView view, View emptyView);

        public void showEmpty(View emptyView, CharSequence text, OnClickListener listener);

        public void showEmpty(View emptyView, CharSequence text);
    }

    /**
     * Works through ids inside the empty layout: progress_bar, empty_layout_empty and
     * empty_btn_empty. Any of these ids that a custom layout lacks is skipped by the null checks.
     */
    public class DefaultEmptyViewCallback implements EmptyViewCallback {

        @Override
        public void showProgress(MNXNUltimateRecyclerView view, View emptyView) {
            // Hides the message block and shows the spinner.
            final View emptyLinearLayout = emptyView.findViewById(R.id.empty_layout_empty);
            if (emptyLinearLayout != null) {
                emptyLinearLayout.setVisibility(GONE);
            }
            final ProgressBar progressBar = (ProgressBar) emptyView.findViewById(R.id.progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(VISIBLE);
            }
        }

        /**
         * The text argument is ignored, so the message comes from the empty layout XML. A null
         * listener hides the retry button, and a later listener shows it again.
         */
        private void showEmptyWithListener(View emptyView, CharSequence text, OnClickListener listener) {
            // Throws away the given text, leaving those as defined in XML

            final ProgressBar progressBar = (ProgressBar) emptyView.findViewById(R.id.progress_bar);
            // The reverse of showProgress: the spinner goes off and the message block comes on.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            final View emptyLinearLayout = emptyView.findViewById(R.id.empty_layout_empty);
            if (emptyLinearLayout != null) {
                emptyLinearLayout.setVisibility(VISIBLE);

                // 设置空布局button的点击事件
                final Button button = (Button) emptyLinearLayout.findViewById(R.id.empty_btn_empty);
                if (button != null) {
                    if (listener != null) {
                        button.setOnClickListener(listener);
                        button.setVisibility(View.VISIBLE);
                    } else {
                        // With a null listener, any listener set earlier stays on the button,
                        // which is now hidden.
                        button.setVisibility(View.GONE);
                    }
                }
            }

        }

        @Override
        public void showEmpty(View emptyView, CharSequence text, OnClickListener listener) {
            showEmptyWithListener(emptyView, text, listener);
        }

        @Override
        public void showEmpty(View emptyView, CharSequence text) {
            // updateHelperDisplays uses this overload, so with the default callback the automatic
            // empty state never shows the retry button.
            showEmptyWithListener(emptyView, text, null);
        }
    }


    /**
     * 回调处理空数据布局的显示
     */
    private EmptyViewCallback mEmptyViewCallback;

    /**
     * Created in init and never reassigned, so it is non-null after construction.
     */
    protected AutoMoreRecyclerView mRecyclerView;
    /**
     * After inflate, the stub removes itself from this layout, and the inflated view takes its
     * place and its layout params. setVisibility on the stub then applies to that inflated view.
     */
    private ViewStub mViewStub;
    /**
     * Holds the inflated empty view, which stays reachable because it is a child of this layout.
     */
    private WeakReference<View> mStubViewRef;
    /**
     * Kept so setAdapter can unregister it from the previous adapter.
     */
    private RecyclerView.AdapterDataObserver mAdapterDataObserver;

    /**
     * Uniform padding. When it is nonzero, it overrides the four per-side values.
     */
    protected int mRecyclerViewPadding;
    protected int mRecyclerViewPaddingTop;
    protected int mRecyclerViewPaddingBottom;
    protected int mRecyclerViewPaddingLeft;
    protected int mRecyclerViewPaddingRight;

    /**
     * Passed to the inner list's setClipToPadding. With false, items can draw into the padding
     * area while scrolling.
     */
    protected boolean mClipToPadding;

    public MNXNUltimateRecyclerView(Context context) {
        super(context);
        // With no attributes, all paddings are zero, clipping is off and the default empty layout
        // is used.
        init(null);
    }

    public MNXNUltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MNXNUltimateRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        int emptyViewLayout;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MNXNUltimateRecyclerView);
            try {
                // getDimension returns pixels as a float and the cast truncates them, so 10.6 px
                // becomes 10.
                mRecyclerViewPadding = (int) a.getDimension(R.styleable.MNXNUltimateRecyclerView_ur_recyclerViewPadding, 0);
                mRecyclerViewPaddingTop = (int) a.getDimension(R.styleable.MNXNUltimateRecyclerView_ur_recyclerViewPaddingTop, 0);
                mRecyclerViewPaddingBottom = (int) a.getDimension(R.styleable.MNXNUltimateRecyclerView_ur_recyclerViewPaddingBottom, 0);
                mRecyclerViewPaddingLeft = (int) a.getDimension(R.styleable.MNXNUltimateRecyclerView_ur_recyclerViewPaddingLeft, 0);
                mRecyclerViewPaddingRight = (int) a.getDimension(R.styleable.MNXNUltimateRecyclerView_ur_recyclerViewPaddingRight, 0);
                mClipToPadding = a.getBoolean(R.styleable.MNXNUltimateRecyclerView_ur_recyclerViewClipToPadding, false);
                emptyViewLayout = a.getResourceId(R.styleable.MNXNUltimateRecyclerView_ur_emptyViewLayout, DEFAULT_EMPTY_LAYOUT_RES);
            } finally {
                a.recycle();
            }
        } else {
            mRecyclerViewPadding = 0;
            mRecyclerViewPaddingTop = 0;
            mRecyclerViewPaddingLeft = 0;
            mRecyclerViewPaddingRight = 0;
            mRecyclerViewPaddingBottom = 0;
            mClipToPadding = false;
            emptyViewLayout = DEFAULT_EMPTY_LAYOUT_RES;
        }
        // The list is added before the stub, so the empty view is drawn on top of it.
        mRecyclerView = new AutoMoreRecyclerView(getContext());
        addView(mRecyclerView);
        mViewStub = new ViewStub(getContext());
        addView(mViewStub);
        // Full width, content height, centered in the frame.
        LayoutParams iLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        iLayoutParams.gravity = Gravity.CENTER;
        mViewStub.setLayoutParams(iLayoutParams);
        mViewStub.setLayoutResource(emptyViewLayout);
        // For example, a uniform 8 with a top of 16 pads all four sides by 8. The per-side values
        // count only when the uniform padding is 0.
        if (mRecyclerViewPadding != 0) {
            mRecyclerView.setPadding(mRecyclerViewPadding, mRecyclerViewPadding, mRecyclerViewPadding, mRecyclerViewPadding);
        } else {
            mRecyclerView.setPadding(mRecyclerViewPaddingLeft, mRecyclerViewPaddingTop, mRecyclerViewPaddingRight, mRecyclerViewPaddingBottom);
        }
        mRecyclerView.setClipToPadding(mClipToPadding);

        // Inflating now means the empty view exists from construction, so the callbacks and
        // getEmptyView get it without waiting for first use.
        View emptyView = mViewStub.inflate();
        mStubViewRef = new WeakReference<View>(emptyView);
        setEmptyViewCallback(new DefaultEmptyViewCallback());
    }

    public void setOnLoadMoreListener(AutoMoreRecyclerView.OnLoadMoreListener loadMoreListener) {
        mRecyclerView.setOnLoadMoreListener(loadMoreListener);
        // Setting a listener also turns load-more on, and disableLoadMore turns it off again.
        mRecyclerView.enableLoadMore();
    }

    public void disableLoadMore() {
        mRecyclerView.disableLoadMore();
    }

    public RecyclerView getRecyclerView() {
        return this.mRecyclerView;
    }

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        // Any other animator, or none, is left as it is.
        if (mRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(supportsChangeAnimations);
        }
    }

    /**
     * Replaces the default callback. A null callback makes showProgress and showEmptyText do
     * nothing.
     */
    public void setEmptyViewCallback(EmptyViewCallback emptyViewCallback) {
        mEmptyViewCallback = emptyViewCallback;
    }

    public void showProgress() {
        if (mEmptyViewCallback != null) {
            // Only changes the empty view's contents. Whether that view is visible is still
            // decided by setAdapter and adapter updates.
            mEmptyViewCallback.showProgress(MNXNUltimateRecyclerView.this, mStubViewRef.get());
        }
    }

    public void showEmptyText(CharSequence text, OnClickListener listener) {
        if (mEmptyViewCallback != null) {
            mEmptyViewCallback.showEmpty(mStubViewRef.get(), text, listener);
        }
    }

    public View getEmptyView() {
        return mStubViewRef.get();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public void setAdapter(AutoMoreRecyclerView.Adapter adapter) {
        // The observer of the adapter set before is taken off, so updates fire once.
        if (mRecyclerView.getAdapter() != null && mAdapterDataObserver != null) {
            mRecyclerView.getAdapter().unregisterAdapterDataObserver(mAdapterDataObserver);
        }
        mRecyclerView.setAdapter(adapter);
        if (adapter != null) {
            // A new observer is made for each non-null adapter. Each of its five callbacks runs
            // the superclass method first and then updateHelperDisplays.
            mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    updateHelperDisplays();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    updateHelperDisplays();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    updateHelperDisplays();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    updateHelperDisplays();
                }

                @Override
                public void onChanged() {
                    super.onChanged();
                    updateHelperDisplays();
                }


            };
            mRecyclerView.getAdapter().registerAdapterDataObserver(mAdapterDataObserver);
        }

        // Shows the empty view for no items and hides it for an adapter that already has some.
        // getNormalItemCount is used here, while later updates ask displayEmpty, which can
        // disagree.
        if ((adapter == null) || (adapter.getNormalItemCount() == 0)) {
            mViewStub.setVisibility(VISIBLE);
        } else {
            mViewStub.setVisibility(GONE);
        }
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    /**
     * Does nothing when no adapter is set.
     */
    private void updateHelperDisplays() {
        if (mRecyclerView.getAdapter() != null) {
            // The adapter's displayEmpty decides here. When it returns true, the empty view is
            // shown and filled with the mnxn_empty_data string and no listener.
            if (mRecyclerView.getAdapter().displayEmpty()) {
                mViewStub.setVisibility(VISIBLE);
                mEmptyViewCallback.showEmpty(mStubViewRef.get(), getContext().getString(R.string.mnxn_empty_data));
            } else {
                // Only hides the empty view. Its contents stay as they were until the next time it
                // is shown.
                mViewStub.setVisibility(GONE);
            }
        }
    }
}

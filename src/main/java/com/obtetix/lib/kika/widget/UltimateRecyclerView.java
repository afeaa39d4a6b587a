/*
 * Wraps an AutoMoreRecyclerView and an empty view in one FrameLayout, with the empty view stacked
 * on top and centred. Construction reads padding, clipping and the empty layout from XML, inflates
 * the empty layout at once and installs a default callback that fills it. setAdapter hooks an
 * observer onto the adapter, so every data change re-decides whether the empty view shows. The
 * empty view shows a progress bar or a message through the callback. An adapter set straight on
 * getRecyclerView() gets no observer, so the empty view is not updated for it.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtetix.lib.R;

import java.lang.ref.WeakReference;

public class UltimateRecyclerView extends FrameLayout {
    @LayoutRes
    private static final int DEFAULT_EMPTY_LAYOUT_RES = R.layout.empty_view_empty;
    protected AutoMoreRecyclerView mRecyclerView;
    /**
     * Pixel padding for the inner list; a non-zero uniform value overrides all four per-side
     * values.
     */
    protected int mRecyclerViewPadding;
    protected int mRecyclerViewPaddingTop;
    protected int mRecyclerViewPaddingBottom;
    protected int mRecyclerViewPaddingLeft;
    protected int mRecyclerViewPaddingRight;
    protected boolean mClipToPadding;
    private ViewStub mViewStub;
    /**
     * The inflated empty view is also a child of this layout, so the reference stays set while it
     * remains attached.
     */
    private WeakReference<View> mStubViewRef;
    private RecyclerView.AdapterDataObserver mAdapterDataObserver;
    /**
     * The empty-view painter; init installs DefaultEmptyViewCallback, and the show methods skip it
     * when it is null.
     */
    private EmptyViewCallback mEmptyViewCallback;

    public UltimateRecyclerView(@NonNull Context context) {
        super(context);
        init(null);
    }

    public UltimateRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public UltimateRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Runs from every constructor; attrs is null only for the code-only constructor, which then
     * gets zero padding, no clipping and the default empty layout.
     */
    private void init(AttributeSet attrs) {
        int emptyViewLayout;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.UltimateRecyclerView);
            try {
                // getDimension returns float pixels and the cast truncates, so 10.5px becomes 10.
                mRecyclerViewPadding = (int) a.getDimension(R.styleable.UltimateRecyclerView_ur_recyclerViewPadding, 0);
                mRecyclerViewPaddingTop = (int) a.getDimension(R.styleable.UltimateRecyclerView_ur_recyclerViewPaddingTop, 0);
                mRecyclerViewPaddingBottom = (int) a.getDimension(R.styleable.UltimateRecyclerView_ur_recyclerViewPaddingBottom, 0);
                mRecyclerViewPaddingLeft = (int) a.getDimension(R.styleable.UltimateRecyclerView_ur_recyclerViewPaddingLeft, 0);
                mRecyclerViewPaddingRight = (int) a.getDimension(R.styleable.UltimateRecyclerView_ur_recyclerViewPaddingRight, 0);
                mClipToPadding = a.getBoolean(R.styleable.UltimateRecyclerView_ur_recyclerViewClipToPadding, false);
                // Falls back to the library's empty layout when the attribute is not set.
                emptyViewLayout = a.getResourceId(R.styleable.UltimateRecyclerView_ur_emptyViewLayout, DEFAULT_EMPTY_LAYOUT_RES);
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
        // The list is added before the stub, so the empty view is drawn above it in the
        // FrameLayout.
        mRecyclerView = new AutoMoreRecyclerView(getContext());
        addView(mRecyclerView);
        mViewStub = new ViewStub(getContext());
        addView(mViewStub);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        mViewStub.setLayoutParams(lp);
        mViewStub.setLayoutResource(emptyViewLayout);
        // Example: padding 8 with paddingTop 16 gives 8 on all sides; only padding 0 lets the
        // per-side values apply.
        if (mRecyclerViewPadding != 0) {
            mRecyclerView.setPadding(mRecyclerViewPadding, mRecyclerViewPadding, mRecyclerViewPadding, mRecyclerViewPadding);
        } else {
            mRecyclerView.setPadding(mRecyclerViewPaddingLeft, mRecyclerViewPaddingTop, mRecyclerViewPaddingRight, mRecyclerViewPaddingBottom);
        }
        mRecyclerView.setClipToPadding(mClipToPadding);
        // ViewStub.inflate can run only once; after it, setVisibility on mViewStub is forwarded to
        // this inflated view, which is how the rest of the class shows and hides it.
        View v = mViewStub.inflate();
        mStubViewRef = new WeakReference<>(v);
        setEmptyViewCallback(new DefaultEmptyViewCallback());
    }

    /**
     * Setting a listener also turns load-more on; disableLoadMore turns it off again.
     */
    public void setOnLoadMoreListener(AutoMoreRecyclerView.OnLoadMoreListener listener) {
        mRecyclerView.setOnLoadMoreListener(listener);
        mRecyclerView.enableLoadMore();
    }

    public void disableLoadMore() {
        mRecyclerView.disableLoadMore();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        // A null animator or any other animator type fails the instanceof test, so the call then
        // does nothing.
        if (mRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(supportsChangeAnimations);
        }
    }

    public void setEmptyViewCallback(EmptyViewCallback emptyViewCallback) {
        mEmptyViewCallback = emptyViewCallback;
    }

    /**
     * The callback receives this view and the inflated empty view; nothing happens when the
     * callback is null.
     */
    public void showProgress() {
        if (mEmptyViewCallback != null) {
            mEmptyViewCallback.showProgress(this, mStubViewRef.get());
        }
    }

    /**
     * The listener goes to the callback; the default callback shows its button only when the
     * listener is non-null.
     */
    public void showEmptyText(CharSequence message, View.OnClickListener l) {
        if (mEmptyViewCallback != null) {
            mEmptyViewCallback.showEmpty(mStubViewRef.get(), message, l);
        }
    }

    /**
     * Returns null once the inflated view has been collected.
     */
    public View getEmptyView() {
        return mStubViewRef.get();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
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
            // All five change kinds lead to the same check, so any insert, removal, move or change
            // re-evaluates the empty view.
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
        // Makes the empty view visible when no adapter is set or the adapter has no normal items,
        // and hides it otherwise; the observer above only reacts to later changes.
        if (adapter == null || adapter.getNormalItemCount() == 0) mViewStub.setVisibility(VISIBLE);
        else mViewStub.setVisibility(GONE);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    /**
     * Runs only from the adapter observer; with no adapter it leaves the visibility as it is. When
     * the empty view shows, it gets the empty_data string through the two-argument showEmpty, so
     * the default callback hides its button.
     */
    private void updateHelperDisplays() {
        if (mRecyclerView.getAdapter() != null) {
            if (mRecyclerView.getAdapter().displayEmpty()) {
                mViewStub.setVisibility(View.VISIBLE);
                // Calls the callback without a null check, so a null callback set earlier fails
                // here.
                mEmptyViewCallback.showEmpty(mStubViewRef.get(), getContext().getString(R.string.empty_data));
            } else {
                mViewStub.setVisibility(View.GONE);
            }
        }
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(hasFixedSize);
        }
    }

    /**
     * showProgress is for a loading state; the two showEmpty forms differ only in whether a click
     * listener is passed.
     */
    public interface EmptyViewCallback {
        void showProgress(UltimateRecyclerView recyclerView, View emptyView);

        void showEmpty(View emptyView, CharSequence message, View.OnClickListener l);

        void showEmpty(View emptyView, CharSequence message);

    }

    /**
     * Non-static inner class, so each instance belongs to one UltimateRecyclerView; every lookup
     * goes by id inside the given empty view, and ids the layout lacks are skipped.
     */
    public class DefaultEmptyViewCallback implements EmptyViewCallback {

        @Override
        public void showProgress(UltimateRecyclerView recyclerView, View emptyView) {
            // Hides the message area and shows the spinner; the recyclerView argument is not used.
            View emptyLayout = emptyView.findViewById(R.id.empty_layout_empty);
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            ProgressBar progressBar = emptyView.findViewById(R.id.progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Hides the progress bar and shows the empty layout with the label; the button is hidden
         * when no listener is given.
         */
        private void showEmptyWithListener(View emptyView, CharSequence label, View.OnClickListener l) {
            ProgressBar progressBar = emptyView.findViewById(R.id.progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            View emptyLayout = emptyView.findViewById(R.id.empty_layout_empty);
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
                ((TextView) emptyLayout.findViewById(R.id.empty_text_empty)).setText(label);
                // The listener is set only when given; hiding the button does not clear a listener
                // set by an earlier call.
                Button button = emptyLayout.findViewById(R.id.empty_btn_empty);
                if (button != null) {
                    if (l != null) {
                        button.setOnClickListener(l);
                        button.setVisibility(View.VISIBLE);
                    } else {
                        button.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void showEmpty(View emptyView, CharSequence label, View.OnClickListener l) {
            showEmptyWithListener(emptyView, label, l);
        }

        @Override
        public void showEmpty(View emptyView, CharSequence label) {
            showEmptyWithListener(emptyView, label, null);
        }
    }
}

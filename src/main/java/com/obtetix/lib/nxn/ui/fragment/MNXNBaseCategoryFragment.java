/*
 * Inflates the category layout, binds its recycler view to the inherited mUltimateRecyclerView and
 * pads the inner list at the bottom so items can scroll clear of a bottom button. Binding happens
 * in onViewCreated, which runs before onActivityCreated, where the navigation base class attaches
 * its empty-view callback. Empty-state handling reads the recycler view's own empty view through
 * getEmptyView. Most lifecycle overrides here only pass through to the superclass.
 */
package com.obtetix.lib.nxn.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obtetix.lib.nxn.R;
import com.obtetix.lib.nxn.widget.MNXNUltimateRecyclerView;

public abstract class MNXNBaseCategoryFragment extends MNXNBaseNavigationFragment implements View.OnClickListener {
    /**
     * Only its nullness is read here: resetPadding adds the button height when it is already set
     * as onViewCreated runs.
     */
    protected FrameLayout mBottomButton;
    protected AppCompatImageView mBottomButtonIcon;
    protected AppCompatTextView mBottomButtonTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mnxn_fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set here, because the parent's onActivityCreated installs the empty-view
        // callback only when this field is non-null.
        mUltimateRecyclerView = (MNXNUltimateRecyclerView) view.findViewById(R.id.recycler_view);
        resetPadding(mUltimateRecyclerView.getRecyclerView());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void resetPadding(View view) {
        // Adds to the layout's own bottom padding rather than replacing it, e.g. 8px existing plus
        // a 48px button height gives 56px; with no button the padding stays 8px.
        int bottomHeight = mBottomButton == null ? 0 : getResources().getDimensionPixelSize(R.dimen.mnxn_category_bottom_btn_height);
        int paddingBottom = bottomHeight + view.getPaddingBottom();

        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), paddingBottom);
    }

    protected void gotoLocal() {
    }

    @Nullable
    @Override
    public View getEmptyView() {
        // Null before the view is bound and after the online base clears the field in onDestroy;
        // every caller in the navigation base checks for null.
        return mUltimateRecyclerView != null ? mUltimateRecyclerView.getEmptyView() : null;
    }
}

/*
 * Switches the recycler view's empty view between three states: a progress spinner, a centred
 * empty message with a reload button, and a top-aligned empty state that also shows a panel
 * supplied by a subclass. onActivityCreated routes the recycler view's own progress and empty
 * requests into these methods. A click on the reload button reaches onClick, which calls fetch
 * again. error shows the plain empty message, while onServerError shows the state with the panel.
 * Subclasses supply the empty view and the title, and may supply the panel through
 * getEmptyDataView.
 */
package com.obtetix.lib.nxn.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obtetix.lib.nxn.R;
import com.obtetix.lib.nxn.widget.MNXNUltimateRecyclerView;

public abstract class MNXNBaseNavigationFragment extends MNXNBaseOnlineFragment implements View.OnClickListener {
    private static final String TAG = "MNXNBaseNavigationFragment";

    /**
     * Holds the panel from getEmptyDataView, fetched once on the first showEmptyWithData and
     * reused on later calls.
     */
    protected View mEmptyDataView;
    public abstract View getEmptyView();
    @NonNull
    public abstract String getTitle();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No callback is installed if a subclass has not bound the recycler view by this point.
        if(mUltimateRecyclerView != null) {
            mUltimateRecyclerView.setEmptyViewCallback(new MNXNUltimateRecyclerView.EmptyViewCallback() {
                @Override
                public void showProgress(MNXNUltimateRecyclerView recyclerView, View emptyView) {
                    MNXNBaseNavigationFragment.this.showProgress();
                }

                @Override
                public void showEmpty(View emptyView, CharSequence text, View.OnClickListener listener) {
                    MNXNBaseNavigationFragment.this.showEmptyMessage();
                }

                @Override
                public void showEmpty(View emptyView, CharSequence text) {
                    MNXNBaseNavigationFragment.this.showEmptyMessage();
                }
            });
        }
    }

    public void onServerError(){
        showEmptyWithData();
    }

//    ***** Implements View.OnClickListener *****
    @Override
    public void onClick(View v) {
        // Only the reload button triggers a new fetch; clicks on any other view are ignored.
        if (v.getId() == R.id.empty_btn_empty) {
            fetch();
        }
    }

    /**
     * Each lookup is null-checked, so an empty view whose layout lacks one of these ids still
     * works.
     */
    public void showProgress() {
        View emptyView = getEmptyView();
        if (emptyView != null) {
            ProgressBar spinner = (ProgressBar) emptyView.findViewById(R.id.progress_bar);
            if (spinner != null) {
                spinner.setVisibility(View.VISIBLE);
            }

            View emptyDataLayout = emptyView.findViewById(R.id.empty_layout_empty);
            if (emptyDataLayout != null) {
                emptyDataLayout.setVisibility(View.GONE);
            }

            View emptyDataContainer = emptyView.findViewById(R.id.empty_data);
            if(emptyDataContainer != null ){
                emptyDataContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returning null means showEmptyWithData makes the container visible but adds nothing to it.
     */
    public View getEmptyDataView(){
        return null;
    }

    public void showEmptyWithData() {
        View emptyView = getEmptyView();
        if (emptyView != null) {
            View scrollContainer = emptyView.findViewById(R.id.scroll_container);
            if(scrollContainer != null){
                // The cast requires the scroll container's parent to be a FrameLayout; NO_GRAVITY
                // moves it to the top-left, while showEmptyMessage centres it.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollContainer.getLayoutParams();
                params.gravity = Gravity.NO_GRAVITY;
            }

            View emptyDataContainer = emptyView.findViewById(R.id.empty_data);
            // instanceof also fails for null, so a missing or non-group container skips the panel
            // entirely.
            if(emptyDataContainer instanceof ViewGroup ){

                if(mEmptyDataView == null){
                    mEmptyDataView = getEmptyDataView();
                }

                // Clearing first detaches the cached panel from an earlier call, since addView
                // fails for a child that already has a parent.
                if(mEmptyDataView != null) {
                    ((ViewGroup) emptyDataContainer).removeAllViews();
                    ((ViewGroup) emptyDataContainer).addView(mEmptyDataView);

                }
                emptyDataContainer.setVisibility(View.VISIBLE);
            }

            ProgressBar spinner = (ProgressBar) emptyView.findViewById(R.id.progress_bar);
            if (spinner != null) {
                spinner.setVisibility(View.GONE);
            }

            View emptyDataLayout = emptyView.findViewById(R.id.empty_layout_empty);
            if (emptyDataLayout != null) {
                emptyDataLayout.setVisibility(View.VISIBLE);

                // The listener is set on every call; it replaces any earlier one, so clicks are
                // not handled twice.
                final Button reload = (Button) emptyDataLayout.findViewById(R.id.empty_btn_empty);
                if (reload != null) {
                    reload.setOnClickListener(this);
                }
            }
        }
    }

    public void showEmptyMessage() {
        View emptyView = getEmptyView();
        if (emptyView != null) {
            View scrollContainer = emptyView.findViewById(R.id.scroll_container);
            if(scrollContainer != null){
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollContainer.getLayoutParams();
                params.gravity = Gravity.CENTER;
            }

            View emptyDataContainer = emptyView.findViewById(R.id.empty_data);
            if(emptyDataContainer != null) {
                emptyDataContainer.setVisibility(View.GONE);
            }

            // Not null-checked, so any empty view shown this way must contain empty_ad_layout.
            emptyView.findViewById(R.id.empty_ad_layout).setVisibility(View.GONE);

            ProgressBar spinner = (ProgressBar) emptyView.findViewById(R.id.progress_bar);
            if (spinner != null) {
                spinner.setVisibility(View.GONE);
            }

            View emptyDataLayout = emptyView.findViewById(R.id.empty_layout_empty);
            if (emptyDataLayout != null) {
                emptyDataLayout.setVisibility(View.VISIBLE);

                final Button reload = (Button) emptyDataLayout.findViewById(R.id.empty_btn_empty);
                if (reload != null) {
                    reload.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Replaces the base class behaviour, so the message passed in is not displayed and the reload
     * button is wired to onClick.
     */
    @Override
    protected void error(String message) {
        showEmptyMessage();
    }
}

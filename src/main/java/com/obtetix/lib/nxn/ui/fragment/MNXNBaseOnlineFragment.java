/*
 * Holds the recycler view shared by fragment subclasses and provides an overridable fetch hook.
 * error shows the message as empty text, and its retry click shows progress and then calls fetch
 * again. onDestroy clears the reference before the parent class's own teardown runs.
 */
package com.obtetix.lib.nxn.ui.fragment;

import android.view.View;

import com.obtetix.lib.nxn.ui.MNXNBaseFragment;
import com.obtetix.lib.nxn.widget.MNXNUltimateRecyclerView;

public abstract class MNXNBaseOnlineFragment extends MNXNBaseFragment {

    protected MNXNUltimateRecyclerView mUltimateRecyclerView;

    protected void fetch() {
    }

    protected void error(String message) {
        if (mUltimateRecyclerView != null) {
            mUltimateRecyclerView.showEmptyText(message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUltimateRecyclerView.showProgress();
                    fetch();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        mUltimateRecyclerView = null;
        super.onDestroy();
    }
}

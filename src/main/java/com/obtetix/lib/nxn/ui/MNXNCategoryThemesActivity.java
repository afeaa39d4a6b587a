/*
 * Template for a category's theme list. onCreate sets the layout and title, then asks the subclass
 * for a layout manager, an adapter and an optional click listener, wires them into the recycler
 * view, shows progress and calls fetchList with the category key. Loading the data and filling the
 * adapter are left to the subclass.
 */
package com.obtetix.lib.nxn.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.obtetix.lib.constant.AppConstant;
import com.obtetix.lib.nxn.R;
import com.obtetix.lib.nxn.ui.adapter.MNXNThemeListAdapter;
import com.obtetix.lib.nxn.widget.MNXNUltimateRecyclerView;
import com.obtetix.lib.ui.base.BaseActivity;

/**
 * The themes of one category (extra key_category_key, titled by the extra title) in a list that
 * the subclass supplies and fills.
 */
public abstract class MNXNCategoryThemesActivity extends BaseActivity {
    protected MNXNUltimateRecyclerView mRecyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mnxn_activity_category_themes);
        String title = getIntent().getStringExtra("title");
        // Without a title extra, the activity keeps its default title.
        if (title != null) {
            setTitle(title);
        }

        mRecyclerView = (MNXNUltimateRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(getLayoutManager());
        MNXNThemeListAdapter adapter = getAdapter();
        MNXNThemeListAdapter.OnItemClickListener listener = getItemClickListener();
        // A null listener leaves the adapter's click handling as it was.
        if (listener != null) {
            adapter.setOnItemClickListener(listener);
        }
        mRecyclerView.setAdapter(adapter);
        // Progress shows from the start; replacing it with content is up to the subclass's loading
        // code.
        mRecyclerView.showProgress();
        // The key is null when the intent lacks that extra, and fetchList receives it as it is.
        fetchList(getIntent().getStringExtra(AppConstant.KEY_CATEGORY_KEY));
    }

    protected abstract MNXNThemeListAdapter.OnItemClickListener getItemClickListener();

    protected abstract void fetchList(String key);

    protected abstract MNXNThemeListAdapter getAdapter();

    protected abstract RecyclerView.LayoutManager getLayoutManager();
}

/*
 * Shows the category page as a grid: it requests a layout list from the API, converts its
 * LayoutItem and Item objects into MNXN models, and formats them with MNXNDataUtils into entries
 * for the adapter. onViewCreated sets up the grid and the adapter, and onActivityCreated then
 * starts the request. updateUI reads the span count from the recycler view's layout manager, so
 * the grid must be set up before a response is handled. Empty replies and client or network errors
 * are passed to error.
 */
package com.obtetix.lib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.LayoutItem;
import com.obtetix.lib.kika.model.LayoutList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.nxn.R;
import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.model.app.MNXNItem;
import com.obtetix.lib.nxn.model.app.MNXNLayoutItem;
import com.obtetix.lib.nxn.ui.MNXNIOnItemClickListener;
import com.obtetix.lib.nxn.ui.adapter.MNXNLayoutListAdapter;
import com.obtetix.lib.nxn.ui.fragment.MNXNBaseCategoryFragment;
import com.obtetix.lib.nxn.utils.MNXNDataUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MLCategoryThemeFragmentNew extends MNXNBaseCategoryFragment implements MNXNIOnItemClickListener {
    MNXNLayoutListAdapter mCategoryAdapter;

    /**
     * The converted layout items; each updateUI call clears and refills this list.
     */
    List<MNXNLayoutItem> mLayoutList = new ArrayList<>();

    @Override
    public String getTitle() {
        return getString(R.string.mnxn_title_category);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetch();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.mnxn_recycler_view_grid_layout_manager_emoji_span_count));
        mUltimateRecyclerView.setLayoutManager(layoutManager);
        mCategoryAdapter = new MNXNLayoutListAdapter(getContext(), "KAE.TAB_CATEGORY_LAYOUT");
        mCategoryAdapter.setOnItemClickListener(new ClickListener());
        // Position 0 spans two columns and every other position spans one, so the first entry is
        // wider than the rest.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        mUltimateRecyclerView.setAdapter(mCategoryAdapter);
        mUltimateRecyclerView.showProgress();
    }

    @Override
    protected void fetch() {
        super.fetch();
        Call<ResultData<LayoutList>> call = RequestManager.getInstance().kikaApi().fetchCategoryPage();
        call.enqueue(new RequestManager.Callback<ResultData<LayoutList>>() {
            @Override
            public void success(Response<ResultData<LayoutList>> response, ResultData<LayoutList> data) {
                // A missing body, data or layoutList reaches the empty-data branch of updateUI.
                updateUI(data == null || data.data == null ? null : data.data.layoutList);
            }

            @Override
            public void clientError(Response<ResultData<LayoutList>> response, RequestManager.Error error, String message) {
                super.clientError(response, error, message);
                error(message);
            }

            // The getContext check keeps getString from running after the fragment has been
            // detached.
            @Override
            public void networkError(IOException error) {
                if (getContext() != null) {
                    error(getString(com.obtetix.lib.R.string.connection_error_network));
                }
            }
        });
        addRequest(call);
    }

    @Override
    public void onViewClick(View v, int position) {

    }

    @Override
    public void onActionClick(View v, int position) {

    }

    /**
     * The span count passed to formatHomeLayoutData comes from the GridLayoutManager set in
     * onViewCreated; the cast relies on that manager still being in place.
     */
    protected synchronized void updateUI(List<LayoutItem> layoutList) {
        if (layoutList == null || layoutList.size() == 0) {
            if (getContext() != null) {
                error(getString(R.string.mnxn_empty_data));
            }
        } else {
            mLayoutList.clear();

            mLayoutList.addAll(convertToMNXNLayoutItemList(layoutList));
            List<MNXNLayoutItemEntry> entryList = MNXNDataUtils.formatHomeLayoutData(mLayoutList, ((GridLayoutManager) mUltimateRecyclerView.getLayoutManager()).getSpanCount(), "themegroup");
            if (mCategoryAdapter != null) {
                mCategoryAdapter.setList(entryList);
            }
        }
    }

    @NonNull
    private List<MNXNLayoutItem> convertToMNXNLayoutItemList(@NonNull List<LayoutItem> layoutItemList) {
        List<MNXNLayoutItem> mnxnLayoutList = new ArrayList<>();
        for (LayoutItem layoutItem : layoutItemList) {
            if (layoutItem != null) {
                MNXNLayoutItem mnxnLayout = new MNXNLayoutItem();
                mnxnLayout.type = layoutItem.type;
                mnxnLayout.title = layoutItem.title;
                mnxnLayout.key = layoutItem.key;
                mnxnLayout.background = layoutItem.background;
                mnxnLayout.url = layoutItem.url;
                mnxnLayout.prefer = layoutItem.prefer;
                mnxnLayout.items = convertToMNXNItemList(layoutItem.items);
                mnxnLayoutList.add(mnxnLayout);
            }
        }
        return mnxnLayoutList;
    }

    @Nullable
    private List<MNXNItem> convertToMNXNItemList(@Nullable List<Item> itemList) {
        List<MNXNItem> mnxnItemList = null;
        if (itemList != null) {
            mnxnItemList = new ArrayList<>();
            for (Item item : itemList) {
                if (item != null) {
                    mnxnItemList.add(convertToMNXNItem(item));
                }
            }
        }
        return mnxnItemList;
    }

    @NonNull
    private MNXNItem convertToMNXNItem(@NonNull Item item) {
        MNXNItem mnxnItem = new MNXNItem();
        mnxnItem.image = item.image;
        mnxnItem.url = item.url;
        mnxnItem.description = item.description;
        mnxnItem.downloadUrl = item.downloadUrl;
        mnxnItem.key = item.key;
        mnxnItem.name = item.name;
        mnxnItem.pkgName = item.pkgName;
        return mnxnItem;
    }
}

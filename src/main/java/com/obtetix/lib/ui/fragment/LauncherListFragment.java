/*
 * Shows recommended launcher apps in a grid, leaves out those already installed, and opens a
 * detail screen when one is tapped. initData either shows the data DataManager already holds while
 * a call is executing, or requests the list for getListKey through RecommendManager. Results pass
 * through updateUI into mData, which feeds the adapter and which schemePreviewGifList scans to
 * pick up to mPreviewGifCount fully visible items for animated previews. mFirstVisiblePos and
 * mLastVisiblePos remember the last scanned range, so an unchanged range is not scanned again. The
 * builder packs display and tracking options into the fragment arguments.
 */
package com.obtetix.lib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.App;
import com.obtetix.lib.R;
import com.obtetix.lib.data.DataManager;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.obtetix.lib.ui.adapter.LauncherListAdapter;
import com.obtetix.lib.ui.base.BaseOnlineFragment;
import com.obtetix.lib.utils.ConvertUtils;
import com.obtetix.lib.utils.PackageUtils;
import com.obtetix.lib.utils.RecommendClickRecordHelper;
import com.obtetix.lib.utils.RecommendManager;
import com.obtetix.lib.utils.ViewUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class LauncherListFragment extends BaseOnlineFragment
        implements DataManager.OnDataUpdateListener, LauncherListAdapter.OnItemClickListener {

    private LauncherListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Backing list for the adapter; only updateUI replaces its contents, and schemePreviewGifList
     * reads it by layout position.
     */
    private List<Recommend> mData = new LinkedList<>();

    /**
     * Argument keys for tracking values that getUtmSource and getCampaignRef read back; a null
     * stored here is read back as null.
     */
    protected static final String KEY_UTM_SOURCE = "KEY_UTM_SOURCE";
    protected static final String KEY_CAMPAIGN_REF = "KEY_CAMPAIGN_REF";

    @NonNull
    private final List<LauncherListAdapter.OnItemClickListener> mItemClickListener = new CopyOnWriteArrayList<>();

    /**
     * Sent as the medium of the detail intent built in onClick.
     */
    protected static final String TAG_MEDIUM = "ThemeCenter";

    /**
     * The last range scanned for previews. -1 forces a new scan, except when no item is completely
     * visible, because the layout manager then also reports -1.
     */
    private int mFirstVisiblePos = -1;
    private int mLastVisiblePos = -1;

    public static LauncherListFragment getInstance() {
        return new LauncherListFragment();
    }

    public static LauncherListFragment getInstance(@ColorInt int bgColor) {
        return getInstance(bgColor, false, DEFAULT_AD_TAG_POSITION);
    }

    public static LauncherListFragment getInstance(@ColorInt int bgColor,
                                                   boolean disableAdTag,
                                                   @NonNull ViewUtils.AdTagPosition adTagPosition) {
        return getInstance(bgColor, disableAdTag, adTagPosition, null);
    }

    public static LauncherListFragment getInstance(@ColorInt int bgColor,
                                                   boolean disableAdTag,
                                                   @NonNull ViewUtils.AdTagPosition adTagPosition, String utmSource) {
        // The factories never set a preview count or campaign ref, so the builder defaults apply:
        // previews off (count 0) and campaign ref null.
        return new LauncherListFragmentBuilder()
                .setBgColor(bgColor)
                .setDisableAdTag(disableAdTag)
                .setAdTagPosition(adTagPosition)
                .setUtmSource(utmSource)
                .build();
    }

    public void addOnItemClickListener(@NonNull LauncherListAdapter.OnItemClickListener listener) {
        synchronized (mItemClickListener) {
            mItemClickListener.add(listener);
        }
    }

    /**
     * Called from onClick after the detail screen is started; null listeners are skipped.
     */
    protected void notifyItemClickListener(View view, Recommend launcher, int position) {
        synchronized (mItemClickListener) {
            for (LauncherListAdapter.OnItemClickListener listener : mItemClickListener) {
                if (listener != null) {
                    listener.onClick(view, launcher, position);
                }
            }
        }
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_keyboard_theme;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout manager and adapter are created before initData, because updateUI and
        // schemePreviewGifList skip their work while either is null.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mUltimateRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);

        mLayoutManager = getLayoutManager();
        mAdapter = getAdapter();
        // Clicks come to this fragment's onClick, which then forwards them to the registered
        // listeners.
        mAdapter.setOnItemClickListener(this);

        mUltimateRecyclerView.setLayoutManager(mLayoutManager);
        mUltimateRecyclerView.setAdapter(mAdapter);
        // Runs the preview scan again each time scrolling comes to rest.
        mUltimateRecyclerView.addOnScrollListener(getOnScrollListener());
        mUltimateRecyclerView.showProgress();

        initData();

        DataManager.getInstance().addOnUpdateUIListener(this);

        return view;
    }

    @NonNull
    protected RecyclerView.LayoutManager getLayoutManager() {
        int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_locker_span_count);
        return new GridLayoutManager(getActivity(), spanCount);
    }

    @NonNull
    protected LauncherListAdapter getAdapter() {
        // Uses the same span-count resource as getLayoutManager, so the adapter and the grid agree
        // on the column count; the ad-tag options come from the base class fields.
        int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_locker_span_count);
        return new LauncherListAdapter(getActivity(), spanCount, mDisableAdTag, mAdPosition);
    }

    private RecyclerView.OnScrollListener getOnScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    schemePreviewGifList();
                }
            }
        };
    }

    @Override
    protected void fetch() {
        initData();
    }

    /**
     * While DataManager reports a call executing, its current data is shown at once and no new
     * request is made; otherwise a request goes out for this fragment's list key. fetch goes
     * through the same path.
     */
    private void initData() {
        if (DataManager.getInstance().hasCallExecuting()) {
            OnUpdateUI();
        } else {
            fetchList(getListKey());
        }
    }

    /**
     * Subclasses override this to request a different recommendation list.
     */
    @NonNull
    protected String getListKey() {
        return "mA1cfrwpx1";
    }

    /**
     * The last argument passed to retrieveRecommend is ten minutes in milliseconds (600000);
     * retrieveRecommend decides what it governs.
     */
    private void fetchList(@Nullable final String key) {
        RecommendManager.getInstance().retrieveRecommend(key, new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> result) {
                // Callbacks can arrive after the fragment is detached, so each handler checks
                // isAttachedToActivity before it touches views or resources.
                if(isAttachedToActivity()) {
                    // A null result, null payload, null list or empty list all end in the
                    // empty-data error and never reach updateUI.
                    if (result != null && result.data != null && result.data.recommendList != null
                            && result.data.recommendList.size() != 0) {
                        updateUI(result.data.recommendList);
                    } else {
                        error(getResources().getString(R.string.empty_data));
                    }
                }
            }

            @Override
            public void clientError(Response<ResultData<RecommendList>> response, RequestManager.Error errorType, String msg) {
                // The super calls keep the callback's default handling before the fragment shows
                // its own message.
                super.clientError(response, errorType, msg);
                if(isAttachedToActivity()) {
                    showEmpty(msg);
                }
            }

            @Override
            public void serverError(Response<ResultData<RecommendList>> response, String msg) {
                super.serverError(response, msg);
                if(isAttachedToActivity()) {
                    showEmpty(msg);
                }
            }

            @Override
            public void networkError(IOException exception) {
                super.networkError(exception);
                if(isAttachedToActivity()) {
                    showEmpty(getString(R.string.connection_error_network));
                }
            }

            // Shows the message with a tap-to-retry that repeats the same request using the
            // captured key.
            private void showEmpty(String msg) {
                mUltimateRecyclerView.showEmptyText(msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchList(key);
                    }
                });
            }
        }, TimeUnit.MINUTES.toMillis(10));
    }

    /**
     * Synchronized, so deliveries from the network and from DataManager do not interleave on
     * mData. Example: a list [A, B, C] with B installed leaves mData = [A, C]. If all three are
     * installed, mData ends up empty, the no-more-data error shows, and the adapter keeps the
     * items it had.
     */
    protected synchronized void updateUI(List<Recommend> list) {
        if (list == null || list.size() == 0) {
            if (getContext() != null) {
                error(getString(R.string.empty_data));
            }
        } else {
            mData.clear();

            if (mAdapter != null) {
                // only recommend launchers that are not installed yet
                for (Recommend launcher : list) {
                    boolean isInstalled = PackageUtils.isPackageInstalled(App.getContext(), launcher.pkgName);

                    if (!isInstalled) mData.add(launcher);
                }

                if (mData.size() == 0) {
                    error(getString(R.string.no_more_data));
                } else {
                    // The subclass hook may reorder or replace the list, and its result becomes
                    // mData, so the adapter and the preview scan see the same list.
                    mData = postUpdateUi(mData);

                    mAdapter.clear();
                    mAdapter.addAll(mData);

                    // Preview selection runs through postExecute once the adapter holds the new
                    // items.
                    postExecute(new Runnable() {
                        @Override
                        public void run() {
                            schemePreviewGifList();
                        }
                    });
                }
            }
        }
    }

    @NonNull
    protected List<Recommend> postUpdateUi(List<Recommend> list) {
        return list;
    }

    @Override
    public void onDestroyView() {
        DataManager.getInstance().removeOnUpdateUIListener(this);
        super.onDestroyView();
    }

    @Override
    public void OnUpdateUI() {
        // Takes the same path as a network result, so installed launchers are filtered out here
        // too.
        updateUI(DataManager.getInstance().getData());
    }

    @Override
    public void onClick(View v, Recommend data, int position) {
        // The detail intent carries the launcher converted from the recommendation, TAG_MEDIUM,
        // and the utm source and campaign ref from the arguments, which are null when unset.
        getContext().startActivity(new LauncherDetailActivity.LauncherDetailIntentBuilder()
                .setLauncher(ConvertUtils.toLauncher(data))
                .setSource(getUtmSource())
                .setMedium(TAG_MEDIUM)
                .setCampaignRef(getCampaignRef())
                .build(getContext()));

        notifyItemClickListener(v, data, position);
        // Runs after the listeners have been notified of the click.
        refreshPreviewByClickingItem(data);
    }

    /**
     * Records the item as clicked, asks the adapter to escape its preview, and resets the
     * remembered range so the next scan is not skipped and runs against the updated click record.
     */
    protected void refreshPreviewByClickingItem(Recommend data) {
        if (data != null) {
            RecommendClickRecordHelper.setRecommendClicked(data.key);
            mAdapter.escapePreviewGif(data);
            mFirstVisiblePos = -1;
            mLastVisiblePos = -1;
            schemePreviewGifList();
        }
    }

    protected String getUtmSource() {
        String utmSource = null;

        Bundle bundle = getArguments();
        // With no arguments, or with the key never stored, this returns null.
        if (bundle != null && bundle.containsKey(KEY_UTM_SOURCE)) {
            utmSource = bundle.getString(KEY_UTM_SOURCE);
        }

        return utmSource;
    }

    protected String getCampaignRef() {
        String campaignRef = null;

        Bundle bundle = getArguments();

        if (bundle != null && bundle.containsKey(KEY_CAMPAIGN_REF)) {
            campaignRef = bundle.getString(KEY_CAMPAIGN_REF);
        }

        return campaignRef;
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
    }

    protected void schemePreviewGifList() {
        // Nothing is scheduled when previews are off (a count of 0 or less) or when the layout
        // manager, adapter or data are not set up yet.
        if (mPreviewGifCount <= 0
                || mLayoutManager == null
                || mAdapter == null
                || mData == null) {
            return;
        }

        // Only LinearLayoutManager and its subclasses, including GridLayoutManager, report
        // completely visible positions; any other manager gets no previews.
        if (mLayoutManager instanceof LinearLayoutManager) {
            int firstVisiblePosition = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
            int lastVisiblePosition = ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();

            // skip when the visible range has not changed
            if (mFirstVisiblePos == firstVisiblePosition && mLastVisiblePos == lastVisiblePosition) {
                return;
            }

            // Chosen items are gathered into one set and passed to the adapter in a single call.
            Set<Recommend> scheduledList = new HashSet<>();

            // Walks the fully visible positions only, skipping negative ones and stopping at the
            // end of mData. Example: visible 2..7 with mPreviewGifCount 2; items that have a
            // preview GIF and a stale click record are collected, say 3 and 5, and the loop then
            // breaks.
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                if (i < 0) {
                    continue;
                } else if (i >= mData.size()) {
                    break;
                }

                Recommend item = mData.get(i);

                if (item != null
                        && !TextUtils.isEmpty(item.imgPreviewGif)
                        && RecommendClickRecordHelper.isRecommendClickRecordStale(item.key)) {
                    scheduledList.add(item);
                }

                if (scheduledList.size() >= mPreviewGifCount) {
                    break;
                }
            }

            // Called even with an empty set, for example when no visible item qualifies.
            mAdapter.showPreviewGif(scheduledList);

            // Saved only after a completed scan, so an early return for an unchanged range leaves
            // them as they were.
            mFirstVisiblePos = firstVisiblePosition;
            mLastVisiblePos = lastVisiblePosition;
        }
    }

    /**
     * Defaults: ad tag enabled at DEFAULT_AD_TAG_POSITION, previews off, tracking values null;
     * bgColor is 0 unless it is set.
     */
    public static class LauncherListFragmentBuilder {
        private int bgColor;
        private boolean disableAdTag = false;
        private ViewUtils.AdTagPosition adTagPosition = DEFAULT_AD_TAG_POSITION;
        private String utmSource = null;
        private int previewGifCount = 0;
        private String campaignRef = null;

        public LauncherListFragmentBuilder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public LauncherListFragmentBuilder setDisableAdTag(boolean disableAdTag) {
            this.disableAdTag = disableAdTag;
            return this;
        }

        public LauncherListFragmentBuilder setAdTagPosition(ViewUtils.AdTagPosition adTagPosition) {
            this.adTagPosition = adTagPosition;
            return this;
        }

        public LauncherListFragmentBuilder setUtmSource(String utmSource) {
            this.utmSource = utmSource;
            return this;
        }

        public LauncherListFragmentBuilder setPreviewGifCount(int previewGifCount) {
            this.previewGifCount = previewGifCount;
            return this;
        }

        public LauncherListFragmentBuilder setCampaignRef(String campaignRef) {
            this.campaignRef = campaignRef;
            return this;
        }

        public LauncherListFragment build() {
            LauncherListFragment fragment = new LauncherListFragment();

            // getCommonBundle supplies the color and ad-tag flag, and the remaining options are
            // added on top; adTagPosition must not be null because name() is called on it.
            Bundle bundle = getCommonBundle(bgColor, disableAdTag);
            // The ad-tag position is stored by enum name and preview GIF count as an int, under
            // the keys that BaseOnlineFragment reads.
            bundle.putString("KEY_AD_TAG_POS", adTagPosition.name());
            bundle.putString(KEY_UTM_SOURCE, utmSource);
            bundle.putInt("KEY_PREVIEW_GIF_COUNT", previewGifCount);
            bundle.putString(KEY_CAMPAIGN_REF, campaignRef);

            fragment.setArguments(bundle);

            return fragment;
        }
    }
}

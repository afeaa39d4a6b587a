/*
 * Feeds a list of layout entries into an AutoMoreRecyclerView, with the holder chosen by each
 * entry's type. Type 17 becomes a horizontal colour strip and type 18 becomes a single-item card
 * drawn at a fixed 17:10 ratio. Each bind hands the entry to its holder and installs listeners
 * that report the entry, the tapped item and the bound position to one adapter-level
 * OnItemClickListener. DefaultOnItemClickListener is a stock listener that passes card-item clicks
 * to onAction, which reads the item's URI.
 */
package com.obtetix.lib.nxn.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.model.app.MNXNItem;
import com.obtetix.lib.nxn.ui.adapter.holder.MNXNBaseViewHolder;
import com.obtetix.lib.nxn.ui.adapter.holder.MNXNColorViewHolder;
import com.obtetix.lib.nxn.ui.adapter.holder.MNXNItemSingleViewHolder;
import com.obtetix.lib.kika.widget.AutoMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MNXNLayoutListAdapter extends AutoMoreRecyclerView.Adapter {
    private static final String TAG = "MNXNLayoutListAdapter";

    private boolean mGotForbiddenTitle = false;

    private String mPageName;

    /**
     * Held by setList while it clears, refills and notifies, so the three steps run as one unit
     * against other setList callers.
     */
    private final Object mListLock = new Object();

    private Context mContext;

    /**
     * Created empty by both constructors and owned by the adapter; setList copies references into
     * it, so later changes to the caller's list do not reach the adapter.
     */
    private List<MNXNLayoutItemEntry> list;

    private OnItemClickListener mOnItemClickListener;

    public void onResume() {
    }

    public void onPause() {
    }

    public MNXNLayoutListAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
    }


    /**
     * The page name is kept only for name(); the one-argument constructor leaves it null.
     */
    public MNXNLayoutListAdapter(@NonNull Context context, @NonNull String pageName) {
        mContext = context;
        mPageName = pageName;
        list = new ArrayList<>();

    }

    public Context getContext() {
        return mContext;
    }

    private String getPageName(String sourceName) {
        if (TextUtils.isEmpty(sourceName)) {
            return "";
        }
        return "";
    }

    /**
     * The argument must be non-null, because addAll runs after the clear and would throw on null.
     */
    public void setList(List<MNXNLayoutItemEntry> list) {
        synchronized (mListLock) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list, so edits made through it show up only after a notify call.
     */
    public List<MNXNLayoutItemEntry> getList() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * The position must be a valid index, or list.get throws IndexOutOfBoundsException.
     */
    public boolean isSingleItemView(int position) {
        MNXNLayoutItemEntry entry = list.get(position);
        return entry.getType() == 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        MNXNBaseViewHolder holder = null;

        // The type here is the entry's own type from getNormalItemViewType; any value other than
        // 17 or 18 leaves holder null.
        switch (viewType) {
            case 17:
                holder = MNXNColorViewHolder.holder(inflater, parent, viewType);
                break;
            case 18:
                holder = MNXNItemSingleViewHolder.holder(inflater, parent, viewType);
                ((MNXNItemSingleViewHolder) holder).setRatio(17 / 10f);
                break;
        }

        return holder;
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding when the position lies past the end, for example a stale position after
        // setList has shrunk the list.
        if (holder == null || position >= list.size()) {
            return;
        }

        final MNXNLayoutItemEntry entry = list.get(position);
        // New listeners are built on every bind, so a recycled holder reports the entry and
        // position of its current binding, not an earlier one.
        if (holder instanceof MNXNBaseViewHolder) {
            ((MNXNBaseViewHolder) holder).setEntry(entry);
            ((MNXNBaseViewHolder) holder).setOnItemEntryClickListener(new MNXNBaseViewHolder.OnItemEntryClickListener() {

                @Override
                public void onClick(View v, MNXNLayoutItemEntry entry, MNXNItem item) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onCardItemClick(MNXNLayoutListAdapter.this, v, entry, item, position);
                    }
                }

                @Override
                public void onClick(View v, MNXNLayoutItemEntry entry) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(MNXNLayoutListAdapter.this, v, entry, position);
                    }
                }
            });
        }
        // A single-item holder is also a base holder, so it gets both listeners; action clicks
        // carry the entry captured above.
        if (holder instanceof MNXNItemSingleViewHolder) {
            ((MNXNItemSingleViewHolder) holder).setOnActionClickListener(new MNXNItemSingleViewHolder.OnActionClickListener() {
                @Override
                public void onActionClick(View v, MNXNItem item) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemActionClick(MNXNLayoutListAdapter.this, v, entry, item, position);
                    }
                }
            });
        }
    }

    @Override
    public int getNormalItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getNormalItemViewType(int position) {
        // The entry type is the view type, so only entries of type 17 or 18 get a holder from
        // onCreateNormalViewHolder.
        return list.get(position).getType();
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }


    /**
     * Null when the adapter was built with the one-argument constructor.
     */
    protected String name() {
        return mPageName;
    }

    /**
     * One callback for a tapped item inside an entry, one for the entry as a whole, and one for
     * the action control of a single-item card.
     */
    public interface OnItemClickListener {
        void onCardItemClick(MNXNLayoutListAdapter adapter, View view, MNXNLayoutItemEntry entry, MNXNItem item, int position);

        void onClick(MNXNLayoutListAdapter adapter, View view, MNXNLayoutItemEntry entry, int position);

        void onItemActionClick(MNXNLayoutListAdapter adapter, View view, MNXNLayoutItemEntry entry, MNXNItem item, int position);
    }

    public static class DefaultOnItemClickListener implements OnItemClickListener {
        private String mPageName;

        public DefaultOnItemClickListener(@NonNull String pageName) {
            mPageName = pageName;
        }

        @Override
        public void onItemActionClick(MNXNLayoutListAdapter adapter, View view, MNXNLayoutItemEntry entry, MNXNItem item, int position) {
        }

        /**
         * The tapped view supplies the Context that onAction uses to start an activity.
         */
        @Override
        public void onCardItemClick(MNXNLayoutListAdapter adapter, View view, MNXNLayoutItemEntry entry, MNXNItem item, int position) {
            if (entry.getType() == 18) {
            }

            onAction(view.getContext(), entry, item, position);
        }

        @Override
        public void onClick(MNXNLayoutListAdapter adapter, View view, MNXNLayoutItemEntry entry, int position) {
        }

        /**
         * Returns early when the item has no URI, when its scheme is empty, or when an "app" URI
         * has no path segments.
         */
        private void onAction(Context context, MNXNLayoutItemEntry jumpObject, MNXNItem item, int position) {
            final Uri uri = item.uri();
            if (uri == null) {
                return;
            }
            final String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return;
            }

            Intent intent = null;
            if (scheme.equals("app")) {
                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments.size() == 0) {
                    return;
                }
                String pathSegment = pathSegments.get(0);
                if (pathSegment.equalsIgnoreCase("categories")) {
                }
            }

            if (intent != null) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    // On failure the action is cleared and the start is tried once more, so that
                    // the intent is resolved without it; a second failure is swallowed.
                    intent.setAction(null);
                    try {
                        context.startActivity(intent);
                    } catch (Exception ignore) {
                    }
                }
            }
        }

    }
}

/*
 * Shows an entry's items as a horizontal strip of square image tiles. A nested adapter is created
 * once per holder and refilled on every bind. Each tile tap goes through the nested adapter's
 * listener to clickContent, paired with whichever entry is bound at that moment. Glide loads each
 * tile's image, with a colour resource used as both placeholder and error image.
 */
package com.obtetix.lib.nxn.ui.adapter.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.nxn.R;
import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.model.app.MNXNItem;
import com.obtetix.lib.kika.glide.ImeGlideModule;

import java.util.ArrayList;
import java.util.List;

public class MNXNColorViewHolder extends MNXNBaseViewHolder {
    public static final int LAYOUT = R.layout.mnxn_color_list;
    public RecyclerView recyclerView;

    private RecyclerListViewAdapter mAdapter;
    /**
     * Replaced on each setEntry and read only when a tile is tapped, so clicks report the current
     * binding.
     */
    private MNXNLayoutItemEntry mEntry;

    public interface OnItemClickListener {
        void onClick(View view, MNXNItem item);
    }

    static class ColorItemHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView mImageView;

        public ColorItemHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.color);
        }
    }

    public static View view(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(LAYOUT, parent, false);
    }

    public static MNXNColorViewHolder holder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new MNXNColorViewHolder(view(inflater, parent, viewType));
    }

    public MNXNColorViewHolder(View view) {
        super(view);
        recyclerView = view.findViewById(R.id.recycler_view);
        mAdapter = new RecyclerListViewAdapter();
        // The listener reads mEntry when the tap happens, not when the holder is built.
        mAdapter.setOnItemClickListener(new MNXNItem.OnItemClickListener() {
            @Override
            public void onClick(View view, MNXNItem item) {
                clickContent(view, mEntry, item);
            }
        });
    }

    @Override
    public void setEntry(@NonNull MNXNLayoutItemEntry entry) {
        // entry.getItems() must be non-null; its items are copied into the nested adapter's own
        // list.
        mAdapter.setData(entry.getItems());
        mEntry = entry;
        // A new horizontal layout manager is attached on every bind, and the adapter is set again
        // on the same RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter for the tiles of one strip, holding its own copy of the items.
     */
    static class RecyclerListViewAdapter extends RecyclerView.Adapter<ColorItemHolder> {
        private List<MNXNItem> data = null;

        public RecyclerListViewAdapter() {
            data = new ArrayList<>();
        }

        private MNXNItem.OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(MNXNItem.OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public List<MNXNItem> getData() {
            return data;
        }

        /**
         * Clears and refills in place; a null argument throws at addAll after the clear.
         */
        public void setData(List<MNXNItem> data) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public ColorItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mnxn_color_item, parent, false);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The tile side is the screen width divided by 5.5, for example 1080 px / 5.5 =
            // 196.36, cut to 196 px, so five and a half tiles fit across a full-width strip.
            float width = parent.getResources().getDisplayMetrics().widthPixels / 5.5f;
            layoutParams.width = (int) width;
            layoutParams.height = (int) width;
            view.setLayoutParams(layoutParams);

            return new ColorItemHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(@NonNull final ColorItemHolder holder, int position) {
            // Skips positions past the end of the data.
            if (data == null || position >= data.size()) {
                return;
            }

            final MNXNItem item = data.get(position);
            // The item's image must be non-null, as setImage declares.
            setImage(data.get(position).image, holder.mImageView);

            // The listener is rebuilt on each bind, so it reports the item now shown in this tile.
            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * RESULT caches the decoded and transformed image on disk rather than the source. Both the
         * placeholder and the error image are the same colour resource.
         */
        public void setImage(@NonNull String image, @NonNull final AppCompatImageView imageView) {
            Glide.with(imageView.getContext())
                    .load(image)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.color.mnxn_theme_color_item_inner)
                    .placeholder(R.color.mnxn_theme_color_item_inner)
                    .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(@NonNull Exception e, @NonNull String model, @NonNull Target<GlideDrawable> target, boolean isFirstResource) {
                            return super.onException(e, model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(@NonNull GlideDrawable resource, @NonNull String model, @NonNull Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                            // The drawable is set here before the parent listener's return value
                            // tells Glide whether to deliver it to the target as well.
                            imageView.setImageDrawable(resource);
                            return super.onResourceReady(resource, model, target, isFirstResource, isFromMemoryCache);
                        }
                    })
                    .into(imageView);
        }
    }
}

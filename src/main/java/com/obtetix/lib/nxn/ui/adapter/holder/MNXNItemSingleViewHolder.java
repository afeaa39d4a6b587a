/*
 * Shows the first item of a layout entry in a MNXNSingleThemeView, which is the holder's root
 * view. The view type that the factory stores adds centred text and a mask for type 18. A tap on
 * the card goes to clickContent with the entry and item, and a tap on the action control goes to a
 * separate OnActionClickListener.
 */
package com.obtetix.lib.nxn.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.nxn.R;
import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.model.app.MNXNItem;
import com.obtetix.lib.nxn.widget.MNXNSingleThemeView;

public class MNXNItemSingleViewHolder extends MNXNBaseViewHolder {
    public static final int LAYOUT = R.layout.mnxn_home_item_single;
    /**
     * The inflated layout's root must be a MNXNSingleThemeView, or the cast in the constructor
     * throws ClassCastException.
     */
    MNXNSingleThemeView mSingleThemeView;

    private OnActionClickListener mOnActionClickListener;

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        mOnActionClickListener = onActionClickListener;
    }

    public interface OnActionClickListener {
        void onActionClick(View v, MNXNItem item);
    }

    public static View view(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(LAYOUT, parent, false);
    }

    public static MNXNItemSingleViewHolder holder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        MNXNItemSingleViewHolder holder = new MNXNItemSingleViewHolder(view(inflater, parent, viewType));
        // Set after construction, so only holders made by this factory carry it; a holder built
        // directly keeps 0 and skips the type-18 styling.
        holder.mViewType = viewType;
        return holder;
    }

    public MNXNItemSingleViewHolder(View view) {
        super(view);
        mSingleThemeView = (MNXNSingleThemeView) view;
    }

    private int mViewType;

    @Override
    public void setEntry(final MNXNLayoutItemEntry entry) {
        // A null entry leaves the views showing whatever was bound before.
        if (entry == null) {
            return;
        }
        // Only the first item is shown; the item list must be non-empty, or get(0) throws.
        final MNXNItem item = entry.getItems().get(0);
        mSingleThemeView.setTitle(item.name);

        // Type 18 also puts the name in the centre and applies the mask, on top of the title.
        if (mViewType == 18) {
            mSingleThemeView.setCenterText(item.name);
            mSingleThemeView.setMask();
        }
        mSingleThemeView.setImage(item.image);
        mSingleThemeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickContent(v, entry, item);
            }
        });

        // The action tap reports only the item; the adapter adds the entry and position.
        mSingleThemeView.setOnActionClickListener(new MNXNSingleThemeView.OnActionClickListener() {
            public void onClick(View v) {
                if (mOnActionClickListener != null) {
                    mOnActionClickListener.onActionClick(v, item);
                }
            }
        });
    }

    /**
     * The layout adapter sets this to 1.7 for type 18.
     */
    public void setRatio(float ratio) {
        if (mSingleThemeView != null) {
            mSingleThemeView.setRatio(ratio);
        }
    }
}

/*
 * Base holder for layout entries: subclasses draw an entry in setEntry and call clickContent from
 * their views, which forwards to the listener the adapter installs on each bind. A click that
 * arrives before any listener is set is dropped.
 */
package com.obtetix.lib.nxn.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.model.app.MNXNItem;

public abstract class MNXNBaseViewHolder extends RecyclerView.ViewHolder {

    protected OnItemEntryClickListener mOnItemEntryClickListener;

    public MNXNBaseViewHolder(View itemView) {
        super(itemView);

    }

    /**
     * Called on each bind with the entry at that position.
     */
    public abstract void setEntry(MNXNLayoutItemEntry entry);

    public void setOnItemEntryClickListener(OnItemEntryClickListener onItemEntryClickListener) {
        mOnItemEntryClickListener = onItemEntryClickListener;
    }

    /**
     * Reports a tap on one item within the entry.
     */
    public void clickContent(View v, MNXNLayoutItemEntry entry, MNXNItem item) {
        if (mOnItemEntryClickListener != null) {
            mOnItemEntryClickListener.onClick(v, entry, item);
        }
    }

    /**
     * Reports a tap on the entry as a whole.
     */
    public void clickContent(View v, MNXNLayoutItemEntry entry) {
        if (mOnItemEntryClickListener != null) {
            mOnItemEntryClickListener.onClick(v, entry);
        }
    }


    public interface OnItemEntryClickListener {

        void onClick(View view, MNXNLayoutItemEntry entry, MNXNItem item);

        void onClick(View view, MNXNLayoutItemEntry entry);
    }
}

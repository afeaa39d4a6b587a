package com.obtetix.lib.nxn.model.app;

import android.view.View;

import com.obtetix.lib.kika.model.Recommend;

/**
 * An item of a layout on the nxn side: Recommend's fields and uri().
 */
public class MNXNItem extends Recommend {

    /**
     * Receives the clicked view together with the item it shows.
     */
    public interface OnItemClickListener {
        void onClick(View view, MNXNItem item);
    }
}

/*
 * Pairs a display type with the items to show, and can be built only through the two createItem
 * factories.
 */
package com.obtetix.lib.nxn.model;

import com.obtetix.lib.nxn.model.app.MNXNItem;
import com.obtetix.lib.nxn.model.app.MNXNLayoutItem;

import java.util.List;

/**
 * One row of a layout list: its type picks the holder that shows it.
 */
public class MNXNLayoutItemEntry {

    private final int mType;
    private final List<MNXNItem> mItems;

    private MNXNLayoutItemEntry(int type, List<MNXNItem> items) {
        mType = type;
        mItems = items;
    }

    public static MNXNLayoutItemEntry createItem(int type, MNXNLayoutItem item) {
        // Stores the MNXNLayoutItem's own list, not a copy, so later changes to that list show
        // through here. item must not be null.
        return new MNXNLayoutItemEntry(type, item.items);
    }

    public static MNXNLayoutItemEntry createItem(int type, List<MNXNItem> items, String title) {
        return new MNXNLayoutItemEntry(type, items);
    }

    public int getType() {
        return mType;
    }

    public List<MNXNItem> getItems() {
        return mItems;
    }
}

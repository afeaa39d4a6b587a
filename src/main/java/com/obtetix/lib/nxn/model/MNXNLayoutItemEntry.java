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
    private final String mTitle;

    private MNXNLayoutItemEntry(int type, List<MNXNItem> items, String title) {
        mType = type;
        mItems = items;
        mTitle = title;
    }

    public static MNXNLayoutItemEntry createItem(int type, MNXNLayoutItem item) {
        return new MNXNLayoutItemEntry(type, item.items, item.title);
    }

    public static MNXNLayoutItemEntry createItem(int type, List<MNXNItem> items, String title) {
        return new MNXNLayoutItemEntry(type, items, title);
    }

    public int getType() {
        return mType;
    }

    public List<MNXNItem> getItems() {
        return mItems;
    }
}

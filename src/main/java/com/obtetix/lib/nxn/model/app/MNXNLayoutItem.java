/*
 * Plain holder with the same fields as the kika LayoutItem, but with items typed as MNXNItem.
 */
package com.obtetix.lib.nxn.model.app;

import java.util.List;

public class MNXNLayoutItem {

    public int type;
    public String title;
    public String key;
    public String background;
    public String url;
    public int prefer;
    public List<MNXNItem> items;
}

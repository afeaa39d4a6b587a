/*
 * Converts layout items into list entries for a home screen. Each type 17 item becomes one entry
 * as it is. Each type 18 item first drops apps whose package is installed, then yields one
 * single-app entry per remaining app, capped by the item's prefer value. Items of other types give
 * no entries. Null input returns null; otherwise the result is a list, which may be empty.
 */
package com.obtetix.lib.nxn.utils;

import com.obtetix.lib.App;
import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.model.app.MNXNItem;
import com.obtetix.lib.nxn.model.app.MNXNLayoutItem;
import com.common.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public class MNXNDataUtils {
    private static final String TAG = "MNXNDataUtils";

    public static List<MNXNLayoutItemEntry> formatHomeLayoutData(List<MNXNLayoutItem> data, int maxCount, String whereFrom) {
        List<MNXNLayoutItemEntry> datas = null;

        if (data != null) {
            datas = new ArrayList<>();
            for (MNXNLayoutItem item : data) {
                // Types other than 17 and 18 match no case and add nothing.
                switch (item.type) {
                    case 17:{
                        datas.add(MNXNLayoutItemEntry.createItem(17, item));
                        break;
                    }
                    case 18: {
                        // A type 18 item with a null or empty app list is passed to trackException
                        // and adds no entries.
                        if (item.items != null && !item.items.isEmpty()) {
                            List<MNXNItem> items = new ArrayList<>();
                            for (MNXNItem mnxnItem : item.items) {
                                if (!hasDownloaded(mnxnItem)) {
                                    items.add(mnxnItem);
                                }
                            }

                            int size = items.size();
                            // Worked count with 5 remaining apps: prefer 0 gives 5 entries, prefer
                            // 3 gives 3, and prefer 8 is capped to 5.
                            if(size > 0){
                                // Calculate items count.
                                int count = item.prefer == 0 ? size : item.prefer;
                                // Max is the count of elements.
                                count = count > size ? size : count;

                                // A negative prefer gives a negative count, so nothing is added.
                                if (count > 0){
                                    // Add elements. Only 1 element for every entry.
                                    for (int i = 0; i < count; i++) {
                                        // The first count apps are taken in their original order;
                                        // each entry shares the parent item's title.
                                        List<MNXNItem> children = new ArrayList<MNXNItem>();
                                        children.add(items.get(i));
                                        datas.add(MNXNLayoutItemEntry.createItem(18, children, item.title));
                                    }
                                }
                            }
                        } else {
                            trackException(item);
                        }
                        break;
                    }
                }
            }
        }

        return datas;

    }

    public static boolean hasDownloaded(MNXNItem item) {
        // A null item counts as not installed, so the type 18 filter keeps it; the check uses the
        // application-wide context.
        return item == null ? false : PackageUtil.isPackageInstalled(App.getContext(), item.pkgName);
    }

    private static void trackException(MNXNLayoutItem item) {
    }
}

/*
 * addItem stores a due time per id, update turns each due id into content through the callback,
 * and check posts the gathered content and empties the list. So update must run before check,
 * setGetItemCallback before update, and init before check, or nothing is posted. All state is
 * static and shared.
 */
package com.elrotix.app.pushmsg;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obtetix.app.AppHolder;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Queues push items by id. update asks the callback for the content of each item that is due,
 * and check posts a notification for each of them that has a title; a tap starts the item's
 * activity with its extra.
 */
public class IdlePushMsgManager {

    public interface OnGetItemListener {
        ItemData onGetItem(int id);
    }

    public static class ItemData {
        private final String mTitle;
        private final String mSubTitle;
        private final String mIcon;
        private final String mBanner;

        public String activityToLaunch;
        public String activityIntentExtraKey;
        public String activityIntentExtraValue;

        /**
         * icon and banner are image urls.
         */
        public ItemData(String title, String subTitle, String icon, String banner) {
            mTitle = title;
            mSubTitle = subTitle;
            mIcon = icon;
            mBanner = banner;
        }
    }

    /**
     * Insertion order is kept, so items post in the order they were added; adding an id again
     * replaces its due time but keeps its place.
     */
    private static final Map<Integer, Long> PENDING_ITEMS = new LinkedHashMap<>();
    /**
     * Filled by update and emptied by each check.
     */
    private static final Map<Integer, ItemData> DUE_ITEMS = new LinkedHashMap<>();

    private static Context sContext;
    private static OnGetItemListener sGetItemListener;

    public static void init() {
        sContext = AppHolder.getApplicationContext();
    }

    public static void setGetItemCallback(OnGetItemListener listener) {
        sGetItemListener = listener;
    }

    public static void addItem(int id, int delaySeconds) {
        // For delaySeconds 60, the item is due 60000 ms after now.
        PENDING_ITEMS.put(id, System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(delaySeconds));
    }

    public static void update() {
        final long now = System.currentTimeMillis();
        Iterator<Map.Entry<Integer, Long>> iterator = PENDING_ITEMS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Long> item = iterator.next();
            // Without a callback, due items stay pending for a later update.
            if (item.getValue() <= now && sGetItemListener != null) {
                ItemData data = sGetItemListener.onGetItem(item.getKey());
                // Null content drops the item, yet the item is still removed from the pending list
                // below.
                if (data != null) {
                    DUE_ITEMS.put(item.getKey(), data);
                }
                // Removing through the iterator is what lets entries leave the map during this
                // loop.
                iterator.remove();
            }
        }
    }

    public static void check() {
        for (Map.Entry<Integer, ItemData> item : DUE_ITEMS.entrySet()) {
            ItemData data = item.getValue();
            // Items without a title, or with no context yet, are skipped but still cleared below.
            if (!TextUtils.isEmpty(data.mTitle) && sContext != null) {
                Intent intent = new Intent().setClassName(sContext, data.activityToLaunch)
                        .putExtra(data.activityIntentExtraKey, data.activityIntentExtraValue)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PushNotification.post(sContext, item.getKey(), data.mTitle, data.mSubTitle,
                        data.mIcon, data.mBanner, intent);
            }
        }
        DUE_ITEMS.clear();
    }
}

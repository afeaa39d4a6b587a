package com.common.track;

import android.content.Context;

import com.bralerix.event.Tracker.Extra;

/**
 * The app's tracking front: every event goes to the analytics SDK's tracker as layout, item and
 * operation type with its extras.
 */
public class Tracker {

    /**
     * The analytics SDK in this repository is a stand-in that takes no key, so the key and secret
     * from the manifest are not handed on.
     */
    public static void init(Context context, String appKey, String secret) {
    }

    /**
     * The shorter overloads pass null for whatever they leave out.
     */
    public static void onEvent(Context context, String category) {
        onEvent(context, category, null, null, null);
    }

    public static void onEvent(Context context, String category, String action) {
        onEvent(context, category, action, null, null);
    }

    public static void onEvent(Context context, String category, String action, Extra extra) {
        onEvent(context, category, action, null, extra);
    }

    public static void onEvent(Context context, String category, String action, String label, Extra extra) {
        // All overloads end here, and the same static tracker gets every event.
        TrackerCompat.getTracker().logEvent(context, category, action, label, extra);
    }
}

/*
 * Process-wide event reporter that forwards each event to the single hook installed by
 * enableReport. Until a hook is set, or after it is set to null, events are silently dropped.
 * Callers use the static onEventRealTime, which routes through the one instance.
 */
package com.elrotix.app.report;

import android.content.Context;
import android.os.Bundle;

public final class Tracker {

    public interface TrackerHook {

        void onEventRealTime(Context context, String category, String action, String label, Bundle value);
    }

    private final static Tracker sInstance = new Tracker();

    private TrackerHook mListener = null;

    private Tracker() {
    }

    public static Tracker getInstance() {
        return sInstance;
    }

    /**
     * A later call replaces the earlier hook, so only one hook receives events.
     */
    public void enableReport(TrackerHook listener) {
        mListener = listener;
    }

    public static void onEventRealTime(Context context, String category, String action, String label, Bundle value) {
        getInstance().runOnEventRealTime(context, category, action, label, value);
    }

    private void runOnEventRealTime(Context context, String category, String action, String label, Bundle value) {
        if (mListener != null) {
            mListener.onEventRealTime(context, category, action, label, value);
        }
    }
}

/*
 * Holds one event tracker for the app, created when the class loads.
 */
package com.common.track;

import com.bralerix.event.Tracker;

public class TrackerCompat {

    private static final Tracker sTracker = new Tracker();

    public static Tracker getTracker() {
        return sTracker;
    }
}

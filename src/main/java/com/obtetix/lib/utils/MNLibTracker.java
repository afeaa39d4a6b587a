/*
 * Process-wide holder for one optional error listener: code reports a Throwable through
 * reportError, and it reaches the listener set by setErrorListener, or is dropped when none is
 * set. Setting a listener replaces the previous one, and passing null removes it.
 */
package com.obtetix.lib.utils;

public class MNLibTracker {

    private ErrorListener mErrorListener;

    private MNLibTracker() {}

    public static MNLibTracker getInstance() {
        return MNLibTrackerLoader.INSTANCE;
    }

    public void setErrorListener(ErrorListener listener) {
        mErrorListener = listener;
    }

    public void reportError(Throwable throwable) {
        if (mErrorListener != null) {
            mErrorListener.onError(throwable);
        }
    }

    public static interface ErrorListener {
        void onError(Throwable throwable);
    }

    /**
     * Holder class: INSTANCE is created when getInstance first touches this class.
     */
    static class MNLibTrackerLoader {
        private static final MNLibTracker INSTANCE = new MNLibTracker();
    }
}

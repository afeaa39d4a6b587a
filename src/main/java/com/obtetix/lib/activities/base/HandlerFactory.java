package com.obtetix.lib.activities.base;

import android.os.Handler;
import android.os.Looper;

public class HandlerFactory {

    /**
     * The handler is bound to the main looper, not the current thread's, so it does not matter
     * which thread first loads this class.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * One handler on the main looper, shared by every caller.
     */
    public static Handler getInstance() {
        return sHandler;
    }
}

package com.obtetix.app;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    /**
     * One thread, so tasks run one at a time in the order they were given.
     */
    private static final Executor sExecutor = Executors.newSingleThreadExecutor();

    /**
     * There is only one thread, so a long task delays every task queued after it.
     */
    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}

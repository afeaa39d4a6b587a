package com.nordara.common.service;

import android.content.Context;
import android.os.Bundle;

/**
 * A service that ServiceManager makes by reflection through its public no-argument constructor,
 * inits on the thread its ThreadMode names, and calls lazy() on some time later.
 */
public abstract class BaseService {

    /**
     * Selects the thread that init() is called on: the main thread or a worker.
     */
    public enum ThreadMode {
        MAIN_THREAD,
        WORK_THREAD
    }

    public abstract void init(Context context, Bundle bundle);

    public abstract void lazy();
}

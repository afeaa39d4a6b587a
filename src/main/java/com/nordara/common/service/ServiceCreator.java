/*
 * Describes how to build one service: its class, its thread mode and a Bundle of init arguments.
 * ServiceManager uses each instance as a map key. Equality is by identity because equals is not
 * overridden, so callers must reuse the same creator object.
 */
package com.nordara.common.service;

import android.os.Bundle;

/**
 * Manager创建器
 */
public class ServiceCreator {

    Class mServiceClass;
    Bundle mBundle = new Bundle();
    private BaseService.ThreadMode mThreadMode;

    public ServiceCreator(Class serviceClass, BaseService.ThreadMode mode) {
        mServiceClass = serviceClass;
        mThreadMode = mode;
    }

    public ServiceCreator(Class serviceClass, BaseService.ThreadMode mode, Bundle bundle) {
        mServiceClass = serviceClass;
        mThreadMode = mode;
        // A null bundle is replaced with an empty one, so init never receives null from here.
        mBundle = bundle == null ? new Bundle() : bundle;
    }

    /**
     * 创建 Manager
     */
    public <T extends BaseService> T create() {
        T ret = null;
        try {
            // Needs an accessible no-argument constructor; any failure is rethrown as a
            // RuntimeException. The cast to T is unchecked.
            ret = (T) mServiceClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + mServiceClass, e);
        }
        return ret;
    }

    public BaseService.ThreadMode threadMode() {
        return mThreadMode;
    }
}

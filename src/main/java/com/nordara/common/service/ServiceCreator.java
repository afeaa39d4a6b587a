package com.nordara.common.service;

import android.os.Bundle;

/**
 * Manager创建器
 */
public class ServiceCreator {

    Class mCreator;
    Bundle mBundle = new Bundle();
    private BaseService.ThreadMode mThreadMode;

    public ServiceCreator(Class creator, BaseService.ThreadMode mode) {
        mCreator = creator;
        mThreadMode = mode;
    }

    public ServiceCreator(Class creator, BaseService.ThreadMode mode, Bundle bundle) {
        mCreator = creator;
        mThreadMode = mode;
        mBundle = bundle == null ? new Bundle() : bundle;
    }

    /**
     * 创建 Manager
     */
    public <T extends BaseService> T create() {
        T ret = null;
        try {
            ret = (T) mCreator.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + mCreator, e);
        }
        return ret;
    }

    public BaseService.ThreadMode threadMode() {
        return mThreadMode;
    }
}

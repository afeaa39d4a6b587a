/*
 * Process-wide singleton that creates and caches one BaseService per ServiceCreator. addService
 * queues creation on the main thread or on one shared worker thread, depending on the creator's
 * mode. getService returns the cached instance or creates it at once on the calling thread and
 * drops the queued request. Once a service is created, putService schedules its lazy() call ten
 * seconds later on the creator's thread. Each creator gets its own init message code so that its
 * pending request can be removed alone.
 */
package com.nordara.common.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理器管理工具
 */

public class ServiceManager {

    private static final String TAG = "ServiceManager";

    /**
     * Delay in milliseconds before lazy() runs after creation.
     */
    private static final int DELAY = 10 * 1000;
    /**
     * Init codes are MSG_INIT_BEGIN plus a creator's bucket index; the handler treats only 2000 to
     * 2999 as init, so indexes 0 to 999 fit.
     */
    private static final int MSG_INIT_BEGIN = 2000;
    private static final int MSG_INIT_END = 2999;
    private static final int MSG_INIT_LAZY = 3000;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ServiceManager sInstance = null;
    private Map<ServiceCreator, BaseService> mServiceMap = new ConcurrentHashMap<>();
    private Map<ServiceCreator, Integer> mBucketMap = new ConcurrentHashMap<>();
    private Context mContext;
    private ServiceHandler mWorkHandler;
    private ServiceHandler mMainHandler;
    private int mBucketIndex = 0;

    /**
     * Keeps the application context rather than the caller's context. One worker thread runs all
     * non-main services' init and lazy messages in order.
     */
    private ServiceManager(Context context) {
        mContext = context.getApplicationContext();
        HandlerThread thread = new HandlerThread("work_thread");
        thread.start();
        mWorkHandler = new ServiceHandler(thread.getLooper());
        mMainHandler = new ServiceHandler(Looper.getMainLooper());
    }

    /**
     * The context matters only on the first call, which creates the instance.
     */
    public static ServiceManager getInstance(Context context) {
        if (null == sInstance) {
            synchronized (ServiceManager.class) {
                if (null == sInstance) {
                    sInstance = new ServiceManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Creation happens later on the handler's thread; call getService to obtain the instance.
     */
    public void addService(ServiceCreator creator) {
        if (creator.threadMode() == BaseService.ThreadMode.MAIN_THREAD) {
            mMainHandler.sendMessage(getMessage(creator, MSG_INIT_BEGIN));
        } else {
            mWorkHandler.sendMessage(getMessage(creator, MSG_INIT_BEGIN));
        }
    }

    /**
     * 获取 Service
     */
    @SuppressWarnings("unchecked")
    public static <T extends BaseService> T getService(Context context, ServiceCreator creator) {
        return getInstance(context).getServiceInner(creator);
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseService> T getServiceInner(ServiceCreator creator) {
        // Lock-free fast path; on a miss, the queued init message is removed and the service is
        // built synchronously on the caller's thread, whatever its thread mode.
        BaseService service = mServiceMap.get(creator);
        if (service == null) {
            if (creator.threadMode() == BaseService.ThreadMode.MAIN_THREAD) {
                mMainHandler.removeMessages(getMessageType(creator, MSG_INIT_BEGIN));
            } else {
                mWorkHandler.removeMessages(getMessageType(creator, MSG_INIT_BEGIN));
            }
            service = putService(creator);
        }
        return (T) service;
    }

    /**
     * Synchronized on the manager, with a recheck, so concurrent callers and handlers create at
     * most one service per creator.
     */
    private synchronized BaseService putService(ServiceCreator creator) {
        BaseService service;
        if (mServiceMap.get(creator) == null) {
            service = initService(creator);
            mServiceMap.put(creator, service);
            Message msg = new Message();
            msg.what = MSG_INIT_LAZY;
            msg.obj = service;
            if (creator.threadMode() == BaseService.ThreadMode.MAIN_THREAD) {
                mMainHandler.sendMessageDelayed(msg, DELAY);
            } else {
                mWorkHandler.sendMessageDelayed(msg, DELAY);
            }
        } else {
            service = mServiceMap.get(creator);
        }
        return service;
    }

    private BaseService initService(ServiceCreator creator) {
        // init runs before the service is stored, so getService never returns an uninitialized
        // service.
        BaseService ret = creator.create();
        // create() throws when the class can't be made, before anything is stored in the map.
        ret.init(mContext, creator.mBundle);
        return ret;
    }

    class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what >= MSG_INIT_BEGIN && msg.what <= MSG_INIT_END) {
                // If getService already created this service, putService finds it in the map and
                // does nothing.
                putService((ServiceCreator) msg.obj);
            } else if (msg.what == MSG_INIT_LAZY) {
                ((BaseService) msg.obj).lazy();
            }
        }
    }

    private Message getMessage(ServiceCreator creator, int baseType) {
        Message msg = new Message();
        msg.what = getMessageType(creator, baseType);
        msg.obj = creator;
        return msg;
    }

    /**
     * Assigns each new creator the next bucket index under a lock on mBucketMap, so indexes stay
     * unique. Example: the first creator gets 2000 and the second gets 2001. A creator keeps its
     * code, which lets removeMessages target it later.
     */
    private int getMessageType(ServiceCreator creator, int baseType) {
        if (!mBucketMap.containsKey(creator)) {
            synchronized (mBucketMap) {
                if (!mBucketMap.containsKey(creator)) {
                    mBucketMap.put(creator, mBucketIndex++);
                }
            }
        }
        return mBucketMap.get(creator) + baseType;
    }
}

/*
 * Keeps the keyboard recommendation list for the whole process, together with the listeners that
 * want to hear when it changes. fetch enqueues a Retrofit request and records the Call. On a
 * non-empty reply it refills the shared list in place and notifies each listener that is still
 * reachable. removeOnUpdateUIListener cancels and forgets every recorded request and prunes the
 * weakly held listeners. The lists are plain collections with no locking.
 */
package com.obtetix.lib.data;

import com.obtetix.lib.constant.AppConstant;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DataManager {


    /**
     * The JVM creates the instance once, when getInstance first touches this holder class.
     */
    static class SingletonHolder {
        private static final DataManager instance = new DataManager();

        private SingletonHolder() {
        }
    }

    public static DataManager getInstance() {
        return SingletonHolder.instance;
    }

    private List<WeakReference<OnDataUpdateListener>> referenceArrayList = new ArrayList<>();

    private List<Recommend> mData = new LinkedList<>();
    private List<Call> mRequestList = new ArrayList<>();


    /**
     * Returns the live list, not a copy. fetch clears and refills this same object, so anyone
     * holding it sees the new contents once OnUpdateUI fires.
     */
    public List<Recommend> getData() {
        return mData;
    }

    public void fetch() {
        Call<ResultData<RecommendList>> call = RequestManager.getInstance()
                .kikaApi().fetchRecommend(AppConstant.QUERY_KEY_KEYBOARD);
        call.enqueue(new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {

                // An empty or missing list counts as a bad reply. The cached HTTP response for
                // this request is evicted so the next fetch goes back to the network, and the
                // current data and listeners are left as they are.
                if (data == null || data.data == null ||
                        data.data.recommendList == null ||
                        data.data.recommendList.size() == 0) {
                    RequestManager.removeCache(RequestManager.getInstance().getKikaClient(),
                            response.raw().request());
                    return;
                }

                if (mData != null) {
                    mData.clear();
                    mData.addAll(data.data.recommendList);
                    onUpdateAllListeners();
                }

            }

            @Override
            public void onError() {
                super.onError();
            }
        });

        // The call stays in the list until removeOnUpdateUIListener clears it, so the list grows by
        // one with each fetch.
        addRequest(call);
    }


    /**
     * Retrofit's isExecuted stays true once a call is enqueued, including after it completes. So
     * any recorded call that was not canceled keeps this returning true until
     * removeOnUpdateUIListener empties the list.
     */
    public boolean hasCallExecuting() {

        for (Call call : mRequestList) {
            if (call != null && call.isExecuted() && !call.isCanceled()) {
                return true;
            }
        }
        return false;

    }

    /**
     * Cancels each recorded call that was enqueued and not yet canceled. A null or empty argument
     * makes it do nothing.
     */
    private void cancelRequests(List<Call> calls) {
        if (calls != null && calls.size() > 0) {
            for (Call call : mRequestList) {
                if (call != null && call.isExecuted() && !call.isCanceled()) {
                    call.cancel();
                }
            }
        }
    }

    private void addRequest(Call call) {
        mRequestList.add(call);
    }


    public interface OnDataUpdateListener {
        void OnUpdateUI();
    }

    /**
     * Listeners that have been collected are skipped here and are removed only in
     * removeOnUpdateUIListener.
     */
    private void onUpdateAllListeners() {
        for (WeakReference<OnDataUpdateListener> ref : referenceArrayList) {
            OnDataUpdateListener listener = ref.get();
            if (listener != null) {
                listener.OnUpdateUI();
            }
        }
    }

    /**
     * Null and already-registered listeners are ignored, so adding the same object twice still
     * gives one OnUpdateUI per update.
     */
    public void addOnUpdateUIListener(OnDataUpdateListener listener) {
        if (listener != null && !containsListener(listener)) {
            referenceArrayList.add(new WeakReference<OnDataUpdateListener>(listener));
        }

    }

    // The list holds weak references, so compare against the referenced listeners
    private boolean containsListener(OnDataUpdateListener listener) {
        for (WeakReference<OnDataUpdateListener> ref : referenceArrayList) {
            if (ref.get() == listener) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every recorded request is cancelled and dropped, not only the ones started for this
     * listener, so a fetch another listener is waiting on also stops. The loop then removes this
     * listener and every entry whose referent has been collected.
     */
    public void removeOnUpdateUIListener(OnDataUpdateListener listener) {
        if (mRequestList != null) {
            cancelRequests(mRequestList);
            mRequestList.clear();
        }

        Iterator<WeakReference<OnDataUpdateListener>> iterator = referenceArrayList.iterator();
        while (iterator.hasNext()) {
            WeakReference<OnDataUpdateListener> ref = iterator.next();
            OnDataUpdateListener item = ref.get();
            if (item == null || item == listener) {
                iterator.remove();
            }
        }
    }
}

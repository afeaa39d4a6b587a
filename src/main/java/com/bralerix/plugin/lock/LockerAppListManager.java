/*
 * Chooses one of three locker info endpoints by the build flavor, enqueues the call through the
 * shared RequestManager API and reports the result to a listener that the caller supplies and that
 * is held weakly. Each call is kept in mRequestList from when it is added until its own success or
 * error callback removes it, so the list holds the calls still in flight. All callers share that
 * list through the singleton.
 */
package com.bralerix.plugin.lock;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Process-wide holder that starts locker info requests and keeps each enqueued call in a list
 * until it finishes.
 */
public class LockerAppListManager {
    private static LockerAppListManager mInstance;
    /**
     * Calls added by addRequest and removed again by their own callback once they finish.
     */
    @NonNull
    private final List<Call> mRequestList = new ArrayList<>();
    @NonNull
    private final List<Recommend> mLockerAppList = new ArrayList<>();

    /**
     * Lazily creates the single instance; synchronized so two threads calling it at the same
     * moment cannot each create one.
     */
    public static synchronized LockerAppListManager getInstance() {
        if (mInstance == null) {
            mInstance = new LockerAppListManager();
        }
        return mInstance;
    }

    /**
     * Per fetch, at most one of these is called: success with the payload, or fail after the
     * request errors. Neither is called once the weak referent has been cleared.
     */
    public interface onLockerInfoFetchListener {
        void onLockerInfoFetchSuccess(@Nullable Locker info);

        void onLockerInfoFetchFail();
    }

    /**
     * Flavor checks run in order, so the hi-locker endpoint wins if both checks are true, and any
     * other flavor falls through to the launcher endpoint. The listener is held weakly so a
     * pending request does not keep it alive; a null reference just means no callback.
     */
    public void fetchLockerInfo(@NonNull String pkgName, @Nullable final WeakReference<onLockerInfoFetchListener> listener) {
        Call<ResultData<Locker>> call;
        if (ThemeFlavorPackageUtils.isHiLockerFlavor()) {
            call = RequestManager.getInstance().kikaApi().fetchLockerPkgName(pkgName);
        } else if (ThemeFlavorPackageUtils.isKikaWallpaperFlavor()) {
            call = RequestManager.getInstance().kikaApi().fetchWallpaperPkgName(pkgName);
        } else {
            call = RequestManager.getInstance().kikaApi().fetchLauncherPkgName(pkgName);
        }
        call.enqueue(new RequestManager.Callback<ResultData<Locker>>() {
            @Override
            public void success(Response<ResultData<Locker>> response, ResultData<Locker> data) {
                mRequestList.remove(call);
                // get() is read once, since the referent can be cleared between calls; a null
                // data payload is passed on as a null Locker.
                onLockerInfoFetchListener l = listener != null ? listener.get() : null;
                if (l != null) {
                    l.onLockerInfoFetchSuccess(data.data);
                }
            }

            @Override
            public void onError() {
                // The base onError runs first, then the call is dropped from the in-flight list
                // before the listener is told.
                super.onError();
                mRequestList.remove(call);
                onLockerInfoFetchListener l = listener != null ? listener.get() : null;
                if (l != null) {
                    l.onLockerInfoFetchFail();
                }
            }
        });
        // Registers the call after it is enqueued; the callbacks above remove it again.
        addRequest(call);
    }

    /**
     * Protected so subclasses can record calls in the same in-flight list.
     */
    protected void addRequest(Call call) {
        mRequestList.add(call);
    }
}

/*
 * Fetches recommendation lists per placement id through the kika API, keeps the latest reply per
 * placement in memory, and fans one network result out to every caller that asked while it was in
 * flight. retrieveRecommend looks up the placement's RecommendResultCompact. If a fetch is
 * loading, the callback is queued in mPendingCallbacksMap. If a non-empty result is cached, is
 * younger than the update interval and no refresh is forced, the callback is answered at once from
 * the cache. Otherwise a fetch is enqueued and the placement is marked loading. Each fetch outcome
 * updates state, clears the loading flag, and calls the requesting callback, then the queued ones.
 */
package com.obtetix.lib.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.Config;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class RecommendManager {

    private final static String LOG_TAG = RecommendManager.class.getSimpleName();

    /**
     * Default freshness window of one day; it also replaces any negative interval a caller passes.
     */
    private static final long RECOMMEND_UPDATE_INTERVAL = TimeUnit.DAYS.toMillis(1);

    /**
     * One entry per placement id, created lazily by getCachedRecommendResult and never removed.
     */
    private Map<String, RecommendResultCompact> mRecommendCompactMap = new HashMap<>();

    /**
     * Held for every read and change of mPendingCallbacksMap.
     */
    private Object mPendingCallbacksLock = new Object();

    /**
     * Waiting callbacks are held until their request ends, so an inline callback is still called.
     */
    private Map<String, List<RequestManager.Callback>> mPendingCallbacksMap = new HashMap<>();

    /**
     * Target size for preloaded GIFs, read once from Config in the constructor. Config.NO_SIZE in
     * either dimension means the GIF is loaded at its original size.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Per-placement state: the last raw response and parsed result, the time of the last
     * successful reply, and whether a fetch is running. mLastUpdateTime starts at 0, so the
     * interval check passes on the first call for a placement.
     */
    class RecommendResultCompact {
        Response<ResultData<RecommendList>> mRecommendResponseCache;
        ResultData<RecommendList> mResultCache;
        long mLastUpdateTime = 0;
        boolean mLoading = false;
    }

    private RecommendManager() {
        mWidth = Config.getRecommendItemWidth();
        mHeight = Config.getRecommendItemHeight();
    }

    /**
     * The holder class creates the single instance on first use.
     */
    public static RecommendManager getInstance() {
        return RecommendManagerLoader.INSTANCE;
    }

    public void retrieveRecommend(final String placementId,
                                  final RequestManager.Callback<ResultData<RecommendList>> callback) {
        retrieveRecommend(placementId, callback, RECOMMEND_UPDATE_INTERVAL, false);
    }

    /**
     * Walks the placement's list in order and starts Glide loads for preview GIFs until
     * preloadCount loads have started or the list ends. Entries with no preview GIF, or whose
     * package is already installed, are skipped and not counted. With preloadCount 2 and entries
     * [no GIF, installed app, B, C, D], only B and C load; a count of 0 or less loads nothing.
     * Only success is overridden here.
     */
    public void preloadGif(final String placementId,
                                  final int preloadCount, final @NonNull Context context) {
        retrieveRecommend(placementId, new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> resultData) {
                if (resultData != null
                        && resultData.data != null
                        && resultData.data.recommendList != null) {
                    int loadCount = 0;
                    int index = 0;
                    while (loadCount < preloadCount && index < resultData.data.recommendList.size()) {
                        Recommend recommend = resultData.data.recommendList.get(index);
                        index ++;
                        if (TextUtils.isEmpty(recommend.imgPreviewGif)
                                || PackageUtils.isPackageInstalled(context, recommend.pkgName)) {
                            continue;
                        }
                        // DiskCacheStrategy.RESULT stores the center-cropped, resized image on
                        // disk, so a later display of the same GIF at the same size can come from
                        // the cache.
                        DrawableRequestBuilder<String> request = Glide.with(context)
                                .load(recommend.imgPreviewGif)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .centerCrop();
                        if (mHeight != Config.NO_SIZE && mWidth != Config.NO_SIZE) {
                            // into(width, height) with no view only starts the load at that size,
                            // which warms the cache.
                            request.into(mWidth, mHeight);
                        } else {
                            request.into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        }
                        loadCount++;
                    }
                }
            }
        });
    }

    public void retrieveRecommend(final String placementId,
                                  final RequestManager.Callback<ResultData<RecommendList>> callback,
                                  long recommendUpdateInterval) {
        retrieveRecommend(placementId, callback, recommendUpdateInterval, false);
    }

    // 如果 forceRefresh 为 true , 则会忽略更新频率检查 , 强制从服务端获取结果
    public void retrieveRecommend(final String placementId,
                                  final RequestManager.Callback<ResultData<RecommendList>> callback,
                                  boolean forceRefresh) {
        retrieveRecommend(placementId, callback, RECOMMEND_UPDATE_INTERVAL, forceRefresh);
    }

    // 如果 forceRefresh 为 true , 则会忽略更新频率检查 , 强制从服务端获取结果
    public void retrieveRecommend(final String placementId,
                                  final RequestManager.Callback<ResultData<RecommendList>> callback,
                                  long recommendUpdateInterval, boolean forceRefresh) {
        // Never null: the first call for a placement creates an empty entry, whose mLoading is
        // false and whose cache is empty.
        final RecommendResultCompact compact = getCachedRecommendResult(placementId);

        // A request is already in flight: queue the callback until it finishes
        if (compact.mLoading) {
            // The list for a placement is created on the first wait. The caller returns without
            // starting a second request, and gets its answer when the running fetch finishes, even
            // if older cached data exists. A null callback is queued too, and the notify methods
            // skip it.
            synchronized (mPendingCallbacksLock) {
                List<RequestManager.Callback> callbackList = mPendingCallbacksMap.get(placementId);
                if (null == callbackList) {
                    callbackList = new ArrayList<>();
                    mPendingCallbacksMap.put(placementId, callbackList);
                }
                callbackList.add(callback);
            }
            return;
        }

        // Any missing level, or an empty list, counts as empty. An empty cache forces a fetch
        // whatever the interval or the forceRefresh flag.
        boolean resultEmpty = compact.mResultCache == null
                || (compact.mResultCache.data == null)
                || compact.mResultCache.data.recommendList == null
                || compact.mResultCache.data.recommendList.isEmpty();

        // A negative interval falls back to one day. An interval of 0 makes any cached result more
        // than 0 ms old count as elapsed, so nearly every call fetches.
        if (recommendUpdateInterval < 0) {
            recommendUpdateInterval = RECOMMEND_UPDATE_INTERVAL;
        }
        // Example: with mLastUpdateTime 1,000,000, the current time 1,500,000 and the default
        // interval of 86,400,000, the difference of 500,000 is not greater, so the cache is still
        // fresh.
        boolean intervalElapsed = System.currentTimeMillis() - compact.mLastUpdateTime > recommendUpdateInterval;

        if (!resultEmpty && !intervalElapsed && !forceRefresh) {
            if (callback != null) {
                // Served synchronously on the caller's thread, with the stored raw response;
                // mLoading and the timestamps are not touched.
                callback.success(compact.mRecommendResponseCache, compact.mResultCache);
            }
        } else {
            RequestManager.getInstance().kikaApi().fetchRecommend(placementId)
                    .enqueue(new RequestManager.Callback<ResultData<RecommendList>>() {
                        @Override
                        public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> resultData) {
                            if (resultData == null
                                    || resultData.data == null
                                    || resultData.data.recommendList == null
                                    || resultData.data.recommendList.size() == 0) {
                                // For an empty or unparsed reply, RequestManager.removeCache is
                                // asked to drop the stored response for this request on the kika
                                // client. The empty result is still cached below, so the next call
                                // sees resultEmpty and fetches again whatever the interval.
                                RequestManager.removeCache(
                                        RequestManager.getInstance().getKikaClient(),
                                        response.raw().request());
                            }

                            // mLoading is cleared before any callback runs, so a callback that
                            // calls retrieveRecommend again for this placement reads the fresh
                            // cache or starts a new fetch, rather than being queued.
                            RecommendResultCompact compact = getCachedRecommendResult(placementId);
                            if (compact != null) {
                                compact.mLastUpdateTime = System.currentTimeMillis();
                                compact.mRecommendResponseCache = response;
                                compact.mResultCache = resultData;
                                compact.mLoading = false;
                            }

                            if (callback != null) {
                                // The direct caller is answered before the queued callbacks.
                                callback.success(response, resultData);
                            }

                            notifyPendingCallbacksSuccess(placementId, response, resultData);
                        }

                        @Override
                        public void clientError(Response<ResultData<RecommendList>> response, RequestManager.Error error, String rawBody) {
                            super.clientError(response, error, rawBody);

                            // On any error, only the loading flag is reset; the earlier cache and
                            // mLastUpdateTime are kept. A still-fresh earlier result keeps being
                            // served, and a stale or empty one triggers a new fetch on the next
                            // call.
                            RecommendResultCompact compact = getCachedRecommendResult(placementId);
                            if (compact != null) {
                                compact.mLoading = false;
                            }

                            if (callback != null) {
                                callback.clientError(response, error, rawBody);
                            }

                            notifyPendingCallbacksClientError(placementId, response, error, rawBody);
                        }

                        @Override
                        public void serverError(Response<ResultData<RecommendList>> response, String rawBody) {
                            super.serverError(response, rawBody);

                            // Same state handling as clientError: loading cleared, cache kept,
                            // then direct and queued callbacks are told.
                            RecommendResultCompact compact = getCachedRecommendResult(placementId);
                            if (compact != null) {
                                compact.mLoading = false;
                            }

                            if (callback != null) {
                                callback.serverError(response, rawBody);
                            }

                            notifyPendingCallbacksServerError(placementId, response, rawBody);
                        }

                        @Override
                        public void networkError(IOException e) {
                            super.networkError(e);

                            // Same state handling as the other error paths.
                            RecommendResultCompact compact = getCachedRecommendResult(placementId);
                            if (compact != null) {
                                compact.mLoading = false;
                            }

                            if (callback != null) {
                                callback.networkError(e);
                            }

                            notifyPendingCallbacksNetworkError(placementId, e);
                        }
                    });

            // Set after enqueue. From here, later calls for this placement are queued until one of
            // the four handlers clears the flag.
            compact.mLoading = true;
        }
    }

    /**
     * Each notify method delivers the result to every waiting callback and then clears the list,
     * so each waiting caller gets one answer for one request.
     */
    private void notifyPendingCallbacksSuccess(String placementId,
                                               Response<ResultData<RecommendList>> response,
                                               ResultData<RecommendList> resultData) {
        synchronized (mPendingCallbacksLock) {
            List<RequestManager.Callback> callbackList = mPendingCallbacksMap.get(placementId);
            if (callbackList != null) {
                for (RequestManager.Callback<ResultData<RecommendList>> callback : callbackList) {
                    // Null entries, which a call with a null callback can queue, are skipped.
                    if (callback != null) {
                        callback.success(response, resultData);
                    }
                }
                // Clearing keeps the empty list in the map, so the next wait for this placement
                // reuses it.
                callbackList.clear();
            }
        }
    }

    private void notifyPendingCallbacksClientError(String placementId,
                                                   Response<ResultData<RecommendList>> response,
                                                   RequestManager.Error error, String rawBody) {
        synchronized (mPendingCallbacksLock) {
            List<RequestManager.Callback> callbackList = mPendingCallbacksMap.get(placementId);
            if (callbackList != null) {
                for (RequestManager.Callback<ResultData<RecommendList>> callback : callbackList) {
                    if (callback != null) {
                        callback.clientError(response, error, rawBody);
                    }
                }
                callbackList.clear();
            }
        }
    }

    private void notifyPendingCallbacksServerError(String placementId,
                                                   Response<ResultData<RecommendList>> response,
                                                   String rawBody) {
        synchronized (mPendingCallbacksLock) {
            List<RequestManager.Callback> callbackList = mPendingCallbacksMap.get(placementId);
            if (callbackList != null) {
                for (RequestManager.Callback<ResultData<RecommendList>> callback : callbackList) {
                    if (callback != null) {
                        callback.serverError(response, rawBody);
                    }
                }
                callbackList.clear();
            }
        }
    }

    private void notifyPendingCallbacksNetworkError(String placementId, IOException e) {
        synchronized (mPendingCallbacksLock) {
            List<RequestManager.Callback> callbackList = mPendingCallbacksMap.get(placementId);
            if (callbackList != null) {
                for (RequestManager.Callback<ResultData<RecommendList>> callback : callbackList) {
                    if (callback != null) {
                        callback.networkError(e);
                    }
                }
                callbackList.clear();
            }
        }
    }

    /**
     * Creates and stores an empty entry on first lookup, so callers can read and write its fields
     * without null checks.
     */
    @NonNull
    private RecommendResultCompact getCachedRecommendResult(String placementId) {
        RecommendResultCompact compact = mRecommendCompactMap.get(placementId);
        if (compact == null) {
            compact = new RecommendResultCompact();
            mRecommendCompactMap.put(placementId, compact);
        }
        return compact;
    }

    /**
     * Holder class: INSTANCE, and with it the Config size reads, is created when getInstance first
     * touches this class.
     */
    static class RecommendManagerLoader {
        private static final RecommendManager INSTANCE = new RecommendManager();
    }
}

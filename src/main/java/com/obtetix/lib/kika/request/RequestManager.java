/*
 * Creates the HTTP client once per process, with the two Retrofit API proxies that share it, and
 * sorts call results into callbacks. getInstance builds the singleton from the application context
 * on first use. The client's disk cache lives under the app's cache directory, and removeCache can
 * evict one URL from it. Callback turns Retrofit's onResponse and onFailure into success,
 * client-error, server-error and network-error paths.
 */
package com.obtetix.lib.kika.request;

import android.content.Context;

import com.obtetix.lib.App;
import com.obtetix.lib.R;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Holds the client of the content server (base URL: the string kika_api_base_url) and its two
 * APIs. Responses are cached as the server's Cache-Control allows.
 */
public class RequestManager {
    private static final String CACHE_DIR = "kika_http";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the most the OkHttp cache keeps on disk before it
     * evicts entries.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Created lazily by getInstance and never reset, so all callers share one client and one
     * cache.
     */
    private static RequestManager sInstance;

    private final OkHttpClient mKikaClient;
    private final KikaApi mKikaApi;
    private final KikaWallpaperApi mKikaWallpaperApi;

    private RequestManager(Context context) {
        mKikaClient = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), CACHE_DIR), CACHE_SIZE))
                .build();
        // Both APIs come from this one Retrofit, so they share the base URL, the client and the
        // LoganSquare converter. Relative paths in the API annotations resolve against the base
        // URL, and Retrofit requires that URL to end in a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.kika_api_base_url))
                .client(mKikaClient)
                .addConverterFactory(new LoganSquareConverterFactory())
                .build();
        mKikaApi = retrofit.create(KikaApi.class);
        mKikaWallpaperApi = retrofit.create(KikaWallpaperApi.class);
    }

    /**
     * synchronized stops two threads from building two clients that would both open the same cache
     * directory.
     */
    public static synchronized RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestManager(App.getContext());
        }
        return sInstance;
    }

    public KikaApi kikaApi() {
        return mKikaApi;
    }

    public KikaWallpaperApi getKikaWallpaperApi() {
        return mKikaWallpaperApi;
    }

    public OkHttpClient getKikaClient() {
        return mKikaClient;
    }

    /**
     * Drops the cached response of the request's URL, so the next call for it reaches the server.
     */
    public static void removeCache(OkHttpClient client, Request request) {
        Cache cache = client.cache();
        if (cache == null) {
            return;
        }
        // Cache entries are keyed by URL text, so the full URL, query included, must match
        // exactly.
        String url = request.url().toString();
        try {
            Iterator<String> urls = cache.urls();
            while (urls.hasNext()) {
                if (url.equals(urls.next())) {
                    // Removing through the iterator evicts that entry from the cache.
                    urls.remove();
                }
            }
        } catch (IOException ignored) {
        }
    }

    public enum Error {
        NOT_FOUND,
        OTHER
    }

    /**
     * Sorts a result: a 2xx goes to success, another code below 500 to clientError, 500 and above
     * to serverError, a failed call to networkError. Each error path ends in onError(). A
     * cancelled call gets no callback.
     */
    public abstract static class Callback<T> implements retrofit2.Callback<T> {

        public abstract void success(Response<T> response, T data);

        /**
         * All the default handlers lead to onError. A subclass can override only onError for one
         * shared error path, or override a single handler to treat that case apart.
         */
        public void clientError(Response<T> response, Error error, String rawBody) {
            onError();
        }

        public void serverError(Response<T> response, String rawBody) {
            onError();
        }

        public void networkError(IOException e) {
            onError();
        }

        public void onError() {
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (call.isCanceled()) {
                return;
            }
            if (response.isSuccessful()) {
                success(response, response.body());
            } else if (response.code() < 500) {
                // Every unsuccessful code below 500, 3xx included, lands here; 404 gives
                // NOT_FOUND, and 403 gives OTHER.
                clientError(response, response.code() == 404 ? Error.NOT_FOUND : Error.OTHER, rawBody(response));
            } else {
                serverError(response, rawBody(response));
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (call.isCanceled()) {
                return;
            }
            // Jackson parse errors are IOExceptions, so a malformed body also reaches
            // networkError. Any other Throwable is wrapped, so networkError always receives an
            // IOException.
            networkError(t instanceof IOException ? (IOException) t : new IOException(t));
        }

        private static String rawBody(Response<?> response) {
            // errorBody can be consumed only once. This reads it whole and returns null when it is
            // missing or cannot be read.
            ResponseBody body = response.errorBody();
            if (body == null) {
                return null;
            }
            try {
                return body.string();
            } catch (IOException e) {
                return null;
            }
        }
    }
}

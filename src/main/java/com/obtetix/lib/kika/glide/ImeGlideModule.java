/*
 * Configures Glide. applyOptions points its decoded-image disk cache at an ime-images directory
 * under the app cache and prefers RGB_565 decoding. registerComponents sends GlideUrl loads
 * through a dedicated OkHttp client and DataUrl models through DataUrlImageLoader. That client is
 * built once per module instance and has its own HTTP response cache, separate from Glide's disk
 * cache. ImeRequestListener does nothing, so Glide's default handling runs.
 */
package com.obtetix.lib.kika.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.kika.model.DataUrl;
import com.obtetix.lib.utils.FileUtils;
import com.obtetix.lib.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImeGlideModule implements GlideModule {

    private static final String TAG = "Glide";


    /**
     * 250 * 1024 * 1024 = 262,144,000 bytes, which still fits in an int.
     */
    private static final int DISK_CACHE_SIZE = 250 * 1024 * 1024;
    private static final String DISK_CACHE_DIR_NAME = "ime-images";
    /**
     * 15,728,640 bytes, that is 15 * 1024 * 1024, for OkHttp's cache of raw HTTP responses.
     */
    private static final long REQUEST_DISK_CACHE_SIZE = 15728640;
    private OkHttpClient mGlideOkHttpClient;

    LruResourceCache mMemCache = null;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        if(builder == null || context == null){
            return;
        }

        try {
            builder.setDiskCache(new DiskLruCacheFactory(FileUtils.getCacheDir(context).getAbsolutePath(),
                    DISK_CACHE_DIR_NAME, DISK_CACHE_SIZE));
        } catch (Exception e) {
            LogUtils.error(e);
        }

        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

        if(glide == null || context == null){
            return;
        }

        if(mGlideOkHttpClient == null) {

            File cacheDir = FileUtils.getCacheDir(context, "glide-request-cache");
            mGlideOkHttpClient = new OkHttpClient.Builder()
                    .cache(new Cache(cacheDir, REQUEST_DISK_CACHE_SIZE))
                    .readTimeout(25, TimeUnit.SECONDS)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            Request request = chain.request();
                            // Every exception from the chain is rethrown wrapped in IOException,
                            // so failures reach Glide as IOException.
                            try {
                                return chain.proceed(request);
                            } catch (Exception e) {
                                throw new IOException(e);
                            }
                        }
                    })
                    .build();

        }

        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(mGlideOkHttpClient));
        glide.register(DataUrl.class, InputStream.class, new DataUrlImageLoader.Factory());
    }

    public static class ImeRequestListener<R, T> implements RequestListener<R, T> {

        /**
         * Returning false leaves the event unhandled, so Glide still applies its own error or
         * resource handling to the target.
         */
        @Override
        public boolean onException(Exception e, R model, Target<T> target, boolean isFirstResource) {
            //do nothing
            return false;
        }
        @Override
        public boolean onResourceReady(T resource, R model, Target<T> target, boolean isFromMemoryCache, boolean isFirstResource) {
            //do nothing
            return false;
        }
    }
}

/*
 * Glide stream loader for DataUrl models. The fetcher skips past the "base64," marker in the
 * model's string and returns a stream that decodes the remaining Base64 text as Glide reads it.
 * The factory builds a fresh loader each time and has nothing to release in teardown.
 */
package com.obtetix.lib.kika.glide;

import android.content.Context;
import android.util.Base64;
import android.util.Base64InputStream;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.obtetix.lib.kika.model.DataUrl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class DataUrlImageLoader implements StreamModelLoader<DataUrl> {


    @Override
    public DataFetcher<InputStream> getResourceFetcher(DataUrl model, int width, int height) {
        // The requested width and height are not used here; the whole encoded image is streamed.
        return new DataUrlDataFetcher(model.getData());
    }

    public static class Factory implements ModelLoaderFactory<DataUrl, InputStream> {

        @Override
        public ModelLoader<DataUrl, InputStream> build(Context context,
                                                       GenericLoaderFactory factories) {
            return new DataUrlImageLoader();
        }

        @Override
        public void teardown() {
        }

    }



    static class DataUrlDataFetcher implements DataFetcher<InputStream> {

        private String mData;
        private Thread decodingThread;

        public DataUrlDataFetcher(String data) {
            this.mData = data;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            // The thread is recorded so that cancel, called from elsewhere, can interrupt this
            // load.
            decodingThread = Thread.currentThread();
            // If the marker is missing, indexOf returns -1 and the substring starts at index 6.
            // The first six characters are then dropped and the rest is read as Base64. Decoding
            // is lazy, so malformed text fails while Glide reads the stream, not here.
            int base64offset = mData.indexOf("base64,");
            String base64Data = mData.substring(base64offset + "base64,".length());
            return new Base64InputStream(
                    new ByteArrayInputStream(base64Data.getBytes("utf-8")),
                    Base64.DEFAULT);
        }

        @Override
        public void cleanup() {
            decodingThread = null;
        }

        @Override
        public String getId() {
            // Glide uses this id as the cache key, so two data strings with equal hashCode share
            // one cached result.
            return String.valueOf(mData.hashCode());
        }

        @Override
        public void cancel() {
            Thread thread = decodingThread;
            if (thread != null) {
                thread.interrupt();
            }
        }
    }
}

/*
 * Retrofit interface for the wallpaper endpoints, resolved against the client's base URL. One call
 * lists the wallpapers of a category passed as the category query parameter; the other lists the
 * categories.
 */
package com.obtetix.lib.kika.request;

import com.obtetix.lib.kika.model.KikaWallpaperCategoryInfo;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.kika.model.KikaWallpaperList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Unlike KikaApi, the results are not wrapped in ResultData.
 */
public interface KikaWallpaperApi {
    @GET("wallpaper/themes")
    Call<KikaWallpaperList<KikaWallpaperInfo>> fetchWallpaperByCategory(@Query("category") String category);

    @GET("wallpaper/categories")
    Call<KikaWallpaperList<KikaWallpaperCategoryInfo>> fetchCategory();
}

/*
 * Declares the HTTP GET calls to a resource backend for Retrofit; each returns a Call wrapping
 * ResultData around a model type, and no request is sent until the caller executes or enqueues it.
 * Most endpoints select one resource by a key or a package name passed as a query parameter, and
 * the page endpoints add category keys and a count. Several share a path and differ only in their
 * query parameter or result type, so the response shape must match the chosen model.
 */
package com.obtetix.lib.kika.request;

import com.obtetix.lib.kika.model.Emoji;
import com.obtetix.lib.kika.model.FlipFont;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.kika.model.LayoutList;
import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.kika.model.PopularList;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.model.Theme;
import com.obtetix.lib.kika.model.ThemeList;
import com.obtetix.lib.kika.model.TitleList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface KikaApi {
    /**
     * Uses the same path as fetchLockerByKey; the two requests differ only in the query parameter
     * name, packageName versus lockerKey.
     */
    @GET("pre-resource/locker")
    Call<ResultData<Locker>> fetchLockerPkgName(@Query("packageName") String packageName);

    /**
     * The launcher response is read as Locker, as with the other package-name lookups.
     */
    @GET("pre-resource/launcher")
    Call<ResultData<Locker>> fetchLauncherPkgName(@Query("packageName") String packageName);

    @GET("pre-resource/wallpaper")
    Call<ResultData<Locker>> fetchWallpaperPkgName(@Query("packageName") String packageName);

    @GET("pre-resource/locker")
    Call<ResultData<Locker>> fetchLockerByKey(@Query("lockerKey") String lockerKey);

    /**
     * The same query as fetchCategoryThemes, read with a different result type.
     */
    @GET("pre-categories/resources")
    Call<ResultData<RecommendList>> fetchRecommend(@Query("categoryKey") String categoryKey);

    /**
     * Uses the same path as fetchWallpaperPkgName but is keyed by wallpaperKey and read as
     * Launcher.
     */
    @GET("pre-resource/wallpaper")
    Call<ResultData<Launcher>> fetchWallpaperByKey(@Query("wallpaperKey") String wallpaperKey);

    @GET("pre-resource/font")
    Call<ResultData<FlipFont>> fetchFlipFont(@Query("fontKey") String fontKey);

    /**
     * Takes no parameters, and its path lacks the pre- prefix that fetchHomePage uses.
     */
    @GET("home/page")
    Call<ResultData<RecommendList>> fetchLockerAppList();

    /**
     * The key is placed inside the URL path, and Retrofit URL-encodes it by default.
     */
    @GET("categories/{key}/themes")
    Call<ResultData<ThemeList>> fetchLauncherCategoryThemes(@Path("key") String key);

    @GET("pre-resource/theme")
    Call<ResultData<Theme>> fetchTheme(@Query("themeKey") String themeKey);


    @GET("pre-resource/emojis")
    Call<ResultData<PopularList>> fetchEmojis();

    @GET("pre-resource/emoji")
    Call<ResultData<Emoji>> fetchEmoji(@Query("emojiKey") String emojiKey);

    @GET("pre-categories/resources")
    Call<ResultData<ThemeList>> fetchCategoryThemes(@Query("categoryKey") String categoryKey);

    /**
     * Retrofit leaves out a query parameter whose String argument is null, and count is always
     * sent as a decimal value.
     */
    @GET("pre-home/theme/page")
    Call<ResultData<LayoutList>> fetchThemePage(@Query("themeCategoryKey") String themeCategoryKey, @Query("positionCategoryKey") String positionCategoryKey, @Query("count") int count);


    @GET("pre-home/page")
    Call<ResultData<LayoutList>> fetchHomePage(@Query("themeCategoryKey") String themeCategoryKey, @Query("positionCategoryKey") String positionCategoryKey, @Query("count") int count);

    /**
     * The body is read as TitleList, whose mapper expects an object holding a titleList array.
     */
    @GET("title/getTitle")
    Call<ResultData<TitleList>> fetchItemTitle(@Query("type")String type);

    /**
     * Takes no parameters.
     */
    @GET("home/category/page")
    Call<ResultData<LayoutList>> fetchCategoryPage();
}

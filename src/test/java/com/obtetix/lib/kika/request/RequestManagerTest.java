/*
 * Tests the Retrofit APIs from RequestManager against the content server that the rule starts
 * before each test. Responses parse into the model classes with image URLs under the base URL.
 * Failures are sorted into client, server and network paths, and each path calls onError once.
 * removeCache makes the next identical call reach the server again. Each call is enqueued and
 * waited on through Recorder, which stores which callback ran and what it received.
 */
package com.obtetix.lib.kika.request;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.bralerix.stubs.ContentServer;
import com.bralerix.stubs.ContentServerRule;
import com.obtetix.lib.constant.AppConstant;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.KikaWallpaperCategoryInfo;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.kika.model.LayoutItem;
import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.model.Theme;
import com.obtetix.lib.kika.model.Title;
import com.obtetix.lib.kika.model.TitleList;
import com.obtetix.lib.utils.KikaWallpaperCategoryUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    @Rule
    public final ContentServerRule mServer = new ContentServerRule();
    /**
     * The same URL the rule starts the server on, used to build the expected image URLs.
     */
    private final String mBase = ContentServerRule.baseUrl();

    @Test
    public void listsCategoryPageThemesTitlesAndPackageLookupComeBackParsed() throws Exception {
        KikaApi api = RequestManager.getInstance().kikaApi();

        List<Recommend> launchers = await(api.fetchRecommend(AppConstant.QUERY_KEY_LAUNCHER_TOP_HOT)).data.data.recommendList;
        assertEquals(3, launchers.size());
        Recommend ocean = launchers.get(0);
        assertEquals("com.example.launcher.ocean", ocean.pkgName);
        assertEquals(mBase + "img/launcher_ocean.png", ocean.image);
        assertEquals(mBase + "img/launcher_ocean_preview.png", ocean.imgPreviewGif);
        assertEquals(mBase + "img/launcher_ocean_banner.png", ocean.pushBanner);
        assertEquals(2, ocean.subScript);

        List<LayoutItem> layouts = await(api.fetchCategoryPage()).data.data.layoutList;
        assertEquals(17, layouts.get(0).type);
        assertEquals(18, layouts.get(1).type);
        assertEquals(2, layouts.get(1).prefer);
        Item cute = layouts.get(1).items.get(0);
        assertEquals("app://kika/categories/cat_cute", cute.url);
        assertEquals("com.example.launcher.ocean", cute.pkgName);

        // The item key from the category page feeds the next request, chaining the two calls.
        List<Theme> themes = await(api.fetchLauncherCategoryThemes(cute.key)).data.data.themeList;
        assertEquals(3, themes.size());
        assertEquals("com.example.launcher.ocean", themes.get(0).pkgName);
        assertEquals(mBase + "img/launcher_ocean.png", themes.get(0).icon);

        Title title = await(api.fetchItemTitle("1")).data.data.titleList.get(0);
        // Title and subtitle come back as JSON strings keyed by language, and are parsed here to
        // read the English text.
        assertEquals("A new launcher theme for you", new JSONObject(title.title).getString("en"));
        assertEquals("Tap to have a look", new JSONObject(title.subTitle).getString("en"));

        Locker locker = await(api.fetchLauncherPkgName("com.example.launcher.forest")).data.data;
        assertEquals("launcher_forest", locker.key);
        assertEquals("Forest Launcher", locker.name);
    }

    @Test
    public void wallpapersAndWallpaperCategoriesComeBackParsed() throws Exception {
        KikaWallpaperApi api = RequestManager.getInstance().getKikaWallpaperApi();

        List<KikaWallpaperInfo> latest = await(api.fetchWallpaperByCategory("theme_latest")).data.theme_list;
        assertEquals(4, latest.size());
        assertEquals(mBase + "img/wp_beach_thumb.png", latest.get(0).getThumbnailUrl());
        assertEquals(mBase + "img/wp_beach.png", latest.get(0).getImgUrl());

        // Round-trips the wallpaper list through a Parcel inside an Intent, to check that
        // KikaWallpaperInfo's Parcelable form keeps the image URL.
        Parcel parcel = Parcel.obtain();
        new Intent().putParcelableArrayListExtra(AppConstant.KEY_WALLPAPER_INFO_LIST, new ArrayList<>(latest))
                .writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Gives unparceling a class loader that can find KikaWallpaperInfo when the extras are
        // read.
        received.setExtrasClassLoader(KikaWallpaperInfo.class.getClassLoader());
        ArrayList<KikaWallpaperInfo> list = received.getParcelableArrayListExtra(AppConstant.KEY_WALLPAPER_INFO_LIST);
        assertEquals(mBase + "img/wp_city.png", list.get(1).getImgUrl());

        List<KikaWallpaperCategoryInfo> categories = await(api.fetchCategory()).data.theme_list;
        // The category id maps to a display title through KikaWallpaperCategoryUtils.
        assertEquals("Nature", KikaWallpaperCategoryUtils.getDisplayTitleByCategoryKey(categories.get(0).getId()));
        assertEquals(mBase + "img/wallpaper_category_nature.png", categories.get(0).url);
    }

    @Test
    public void unknownKeyServerErrorAndMissingServerEachReachTheirOwnPath() throws Exception {
        KikaApi api = RequestManager.getInstance().kikaApi();

        // An unknown key is reported as clientError with NOT_FOUND and a raw body that names the
        // key, and onError is counted once.
        Recorder<ResultData<RecommendList>> unknown = await(api.fetchRecommend("no-such-key"));
        assertEquals("clientError", unknown.path);
        assertEquals(RequestManager.Error.NOT_FOUND, unknown.error);
        assertTrue(unknown.rawBody, unknown.rawBody.contains("no-such-key"));
        assertEquals(1, unknown.errors);

        // Replaces the /home/page route, which fetchLockerAppList uses, with one that always
        // answers 500 with a plain-text body.
        mServer.get().addRoute("/home/page", exchange -> ContentServer.reply(exchange, 500, "text/plain", "broken".getBytes()));
        Recorder<ResultData<RecommendList>> broken = await(api.fetchLockerAppList());
        assertEquals("serverError", broken.path);
        assertEquals("broken", broken.rawBody);
        assertEquals(1, broken.errors);

        // With the server stopped, the connection fails, so only networkError runs.
        mServer.get().stop();
        Recorder<ResultData<TitleList>> away = await(api.fetchItemTitle("2"));
        assertEquals("networkError", away.path);
        assertEquals(1, away.errors);
    }

    @Test
    public void removeCacheSendsTheNextCallToTheServer() throws Exception {
        KikaApi api = RequestManager.getInstance().kikaApi();
        String path = "/pre-categories/resources";

        // The second identical call is answered from the client's HTTP cache, so the server counts
        // only one request.
        Recorder<ResultData<RecommendList>> first = await(api.fetchRecommend(AppConstant.QUERY_KEY_FONT));
        assertEquals(3, await(api.fetchRecommend(AppConstant.QUERY_KEY_FONT)).data.data.recommendList.size());
        assertEquals(1, mServer.get().getRequestCount(path));

        // Removing the cache entry for the first call's request sends the next call to the server,
        // so the count becomes 2.
        RequestManager.removeCache(RequestManager.getInstance().getKikaClient(), first.response.raw().request());
        await(api.fetchRecommend(AppConstant.QUERY_KEY_FONT));
        assertEquals(2, mServer.get().getRequestCount(path));
    }

    /**
     * Enqueues the call and polls for up to ten seconds, idling the main looper each round so
     * callbacks delivered there can run. path stays null until one of the four callbacks fires.
     */
    private static <T> Recorder<T> await(Call<T> call) throws InterruptedException {
        Recorder<T> recorder = new Recorder<>();
        call.enqueue(recorder);
        long deadline = System.currentTimeMillis() + 10000;
        while (recorder.path == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no callback", recorder.path);
        return recorder;
    }

    /**
     * Each override stores its arguments and sets path last, because path is the field that await
     * polls.
     */
    private static class Recorder<T> extends RequestManager.Callback<T> {
        String path;
        Response<T> response;
        T data;
        RequestManager.Error error;
        String rawBody;
        int errors;

        @Override
        public void success(Response<T> response, T data) {
            this.response = response;
            this.data = data;
            path = "success";
        }

        @Override
        public void clientError(Response<T> response, RequestManager.Error error, String rawBody) {
            // super keeps the base behavior. The tests expect each failure path to reach onError
            // exactly once, and errors counts those calls.
            super.clientError(response, error, rawBody);
            this.error = error;
            this.rawBody = rawBody;
            path = "clientError";
        }

        @Override
        public void serverError(Response<T> response, String rawBody) {
            super.serverError(response, rawBody);
            this.rawBody = rawBody;
            path = "serverError";
        }

        @Override
        public void networkError(IOException e) {
            super.networkError(e);
            path = "networkError";
        }

        @Override
        public void onError() {
            errors++;
        }
    }
}

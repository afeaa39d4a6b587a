/*
 * Robolectric tests of the wallpaper home list, the category list and a single category card, run
 * against the local server that ContentServerRule provides at mBase. Each test hosts a fragment or
 * view holder in a bare FragmentActivity. It then polls with waitFor until the asynchronous loads
 * produce the expected rows, images or intents. Taps are checked through the next intent the
 * shadow activity started, and that intent is then used to build the target activity. tearDown
 * runs after every test, whether or not it passed.
 */
package com.obtetix.lib.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralerix.stubs.ContentServerRule;
import com.obtetix.lib.R;
import com.obtetix.lib.data.DataManager;
import com.obtetix.lib.kika.managers.KikaWallpaperManager;
import com.obtetix.lib.kika.model.KikaWallpaperCategoryInfo;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.ui.adapter.holder.KikaWallpaperCategoryListViewHolder;
import com.obtetix.lib.ui.fragment.KikaWallpaperCategoryListFragment;
import com.obtetix.lib.ui.fragment.KikaWallpaperHomeListFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KikaWallpaperScreensTest {
    @Rule
    public final ContentServerRule mServer = new ContentServerRule();
    /**
     * Read in a field initialiser, so it is taken when JUnit constructs the test instance, before
     * the rule is applied; the image URLs the tests expect are built from it.
     */
    private final String mBase = ContentServerRule.baseUrl();

    @After
    public void tearDown() {
        DataManager.getInstance().removeOnUpdateUIListener(null);
    }

    @Test
    public void homeListFillsFromTheServerAndATapOpensThePagerAtThatWallpaper() throws Exception {
        // Starts the shared DataManager load before the home fragment is added.
        DataManager.getInstance().fetch();
        FragmentActivity host = host(KikaWallpaperHomeListFragment.getInstance());
        final RecyclerView list = recycler(host);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two conditions are needed because the rows and the thumbnail image arrive
                // separately: position 3 (the fourth row) must be bound and the leaf thumbnail
                // cached.
                return list.findViewHolderForAdapterPosition(3) != null
                        && KikaWallpaperManager.getCachedThumbnail(mBase + "img/wp_leaf_thumb.png") != null;
            }
        });
        assertEquals(4, list.getAdapter().getItemCount());

        // Taps the third wallpaper (position 2); the pager assertions below expect to open at that
        // same index.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(KikaWallpaperDetailActivity.class.getName(), intent.getComponent().getClassName());

        KikaWallpaperDetailActivity detail = Robolectric.buildActivity(KikaWallpaperDetailActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // The first pager child's spinner is used as the load signal: waiting for GONE means that
        // page's image finished loading.
        final View spinner = pager.getChildAt(0).findViewById(R.id.loading_progress_bar);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return spinner.getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void aCategoryCardAndAColourBallOpenTheCategoryScreenWithKeyAndTitle() throws Exception {
        FragmentActivity host = host(KikaWallpaperCategoryListFragment.getInstance());
        final RecyclerView list = recycler(host);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A bound holder at position 2 means at least three rows are laid out, so position
                // 1 can be read safely.
                return list.findViewHolderForAdapterPosition(2) != null;
            }
        });
        View card = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item);
        assertEquals("City", ((TextView) card.findViewById(R.id.category_title_text_view)).getText().toString());

        card.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(KikaWallpaperCategoryDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("theme_city", intent.getStringExtra("category_key"));
        assertEquals("City", intent.getStringExtra("category_title"));

        // The gold colour ball lives in the host layout, outside the list; getNextStartedActivity
        // already consumed the card's intent, so this read gets the ball's intent.
        host.findViewById(R.id.color_ball_gold).performClick();
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals("theme_gold", intent.getStringExtra("category_key"));
        assertEquals("Gold", intent.getStringExtra("category_title"));

        // The category activity is built from the ball's intent, so its title and list must follow
        // the "theme_gold" key.
        KikaWallpaperCategoryDetailActivity category = Robolectric.buildActivity(KikaWallpaperCategoryDetailActivity.class, intent).setup().get();
        assertEquals("Gold", category.getTitle().toString());
        final RecyclerView wallpapers = recycler(category);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The gold category is expected to end up with exactly one wallpaper.
                return wallpapers.getAdapter().getItemCount() == 1;
            }
        });
    }

    @Test
    public void aCategoryCardShowsTheCategoryImage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KikaWallpaperCategoryListViewHolder holder = KikaWallpaperCategoryListViewHolder.holder(
                LayoutInflater.from(host), new FrameLayout(host), false);
        // Attaches the holder's view to the activity, so it sits in a real view hierarchy while
        // its image loads.
        host.setContentView(holder.itemView);
        KikaWallpaperCategoryInfo info = new KikaWallpaperCategoryInfo();
        info.id = "theme_city";
        info.url = mBase + "img/wallpaper_category_city.png";

        holder.setResource(info);
        final View card = holder.itemView.findViewById(R.id.item);
        final String url = info.url;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The card's tag is set to the image URL, and the test uses that as the sign that
                // the category image was applied.
                return url.equals(card.getTag());
            }
        });
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be looked up as soon as host
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static RecyclerView recycler(FragmentActivity activity) {
        // recycler_view is an UltimateRecyclerView wrapper; the adapter and holders belong to the
        // inner RecyclerView it exposes.
        return ((UltimateRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives a 10 s wall-clock budget; the assert fails with "timed out" on the first check
        // after the budget runs out.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Each round advances the looper clock by 20 ms so delayed posts fire, and sleeps 5 ms
            // of real time for background threads. That is at most about 2000 rounds, or roughly
            // 40 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }
}

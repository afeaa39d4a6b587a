/*
 * Robolectric tests of the category page fragment and MLCategoryThemesActivity, run against the
 * local ContentServerRule server. Packages registered by install() are expected to be left out of
 * the lists the screens show. showPage adds the fragment synchronously to a bare
 * AppCompatActivity, and the tests read its mCategoryAdapter and mLayoutList fields directly from
 * the same package. waitFor polls a condition, running the main looper's due tasks and sleeping 5
 * ms between checks; it runs the looper once more after success so follow-up posts have been
 * handled before assertions. One test swaps in its own server route to control the reply to each
 * reload.
 */
package com.obtetix.lib.ui.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bralerix.stubs.ContentServer;
import com.bralerix.stubs.ContentServerRule;
import com.obtetix.lib.R;
import com.obtetix.lib.activities.MLCategoryThemesActivity;
import com.obtetix.lib.constant.AppConstant;
import com.obtetix.lib.kika.model.Theme;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.ui.adapter.MNXNThemeListAdapter;
import com.obtetix.lib.nxn.ui.adapter.holder.MNXNColorViewHolder;
import com.obtetix.lib.nxn.widget.MNXNUltimateRecyclerView;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.obtetix.lib.ui.adapter.holder.LauncherListViewHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MLCategoryThemeFragmentNewTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    @Rule
    public final ContentServerRule mServer = new ContentServerRule();

    @Test
    public void categoryPageShowsTheColourStripAndSingleCardsOfItemsNotInstalled() throws Exception {
        // Installed before the page is shown, so the first load already sees it.
        install("com.example.launcher.neon");
        final MLCategoryThemeFragmentNew page = showPage();
        waitFor(() -> page.mCategoryAdapter.getNormalItemCount() > 0);

        List<MNXNLayoutItemEntry> entries = page.mCategoryAdapter.getList();
        // Three entries are expected: a type-17 entry holding three items, then an entry led by
        // "Cute", then a type-18 entry led by "Nature".
        assertEquals(3, entries.size());
        assertEquals(17, entries.get(0).getType());
        assertEquals(3, entries.get(0).getItems().size());
        assertEquals("Cute", entries.get(1).getItems().get(0).name);
        assertEquals(18, entries.get(2).getType());
        assertEquals("Nature", entries.get(2).getItems().get(0).name);

        RecyclerView list = list(page.getView());
        // The first entry is shown as the colour strip: its inner RecyclerView has one child per
        // item, which gives 3.
        assertEquals(3, ((MNXNColorViewHolder) list.findViewHolderForAdapterPosition(0)).recyclerView.getChildCount());
        TextView name = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.center_text);
        assertEquals("Cute", name.getText().toString());
        // A single card is expected to show its name in center_text and to keep it visible.
        assertEquals(View.VISIBLE, name.getVisibility());
    }

    @Test
    public void tapOnACategoryOpensItsThemesNotInstalledKeepingEight() throws Exception {
        install("com.example.launcher.neon");
        install("com.example.launcher.ocean");
        final MLCategoryThemeFragmentNew page = showPage();
        waitFor(() -> page.mCategoryAdapter.getNormalItemCount() > 0);
        RecyclerView strip = ((MNXNColorViewHolder) list(page.getView()).findViewHolderForAdapterPosition(0)).recyclerView;
        // Taps the first colour in the strip; the intent must carry the "cat_red" category key.
        strip.getChildAt(0).performClick();

        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(MLCategoryThemesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("cat_red", intent.getStringExtra(AppConstant.KEY_CATEGORY_KEY));
        final MLCategoryThemesActivity themes = Robolectric.buildActivity(MLCategoryThemesActivity.class, intent).setup().get();
        assertEquals("Red", themes.getTitle().toString());
        final MNXNThemeListAdapter grid = (MNXNThemeListAdapter) list(themes.findViewById(R.id.recycler_view)).getAdapter();
        waitFor(() -> grid.getNormalItemCount() > 0);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getNormalItemCount(); i++) {
            names.add(grid.getItem(i).name);
        }
        // The assertion fixes both the count at eight and the exact order of the names.
        assertEquals(Arrays.asList("Sunset Launcher", "Ocean Launcher", "Forest Launcher", "Aurora Launcher",
                "Desert Launcher", "Rose Launcher", "Storm Launcher", "Mint Launcher"), names);
    }

    @Test
    public void tapOnAThemeOpensTheLauncherDetailScreen() throws Exception {
        Activity themes = Robolectric.buildActivity(MLCategoryThemesActivity.class,
                MLCategoryThemesActivity.newIntent(mApp, "cat_blue", "Blue")).setup().get();
        final RecyclerView grid = list(themes.findViewById(R.id.recycler_view));
        waitFor(() -> grid.getChildCount() > 0);
        ((LauncherListViewHolder) grid.findViewHolderForAdapterPosition(1)).mLauncherCard.performClick();

        Intent detail = shadowOf(themes).getNextStartedActivity();
        assertEquals(LauncherDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ThemeCenter", detail.getStringExtra(AppConstant.KEY_MEDIUM));
        // The detail intent carries "ThemeCenter" as medium and a serialized Theme whose url is
        // the market URI for the Neon package.
        assertEquals("market://details?id=com.example.launcher.neon", ((Theme) detail.getSerializableExtra(AppConstant.KEY_ITEM)).url);
    }

    @Test
    public void networkErrorAndAnEmptyPageShowTheEmptyMessageWhoseRetryLoadsAgain() throws Exception {
        // Stops the server so the first page load fails.
        mServer.get().stop();
        final MLCategoryThemeFragmentNew page = showPage();
        View empty = ((MNXNUltimateRecyclerView) page.getView()).getEmptyView();
        final View retry = empty.findViewById(R.id.empty_btn_empty);
        waitFor(() -> retry.isShown());
        // Once retry shows, the progress bar must be gone and the text must be the empty-data
        // string.
        assertEquals(View.GONE, empty.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(mApp.getString(R.string.mnxn_empty_data), emptyMessage(empty));

        // Restarts the server and adds a route whose first reply holds one layout entry of type 5
        // and whose later replies are "{}"; loads counts the requests.
        mServer.start();
        final AtomicInteger loads = new AtomicInteger();
        mServer.get().addRoute("/home/category/page", exchange -> ContentServer.reply(exchange, 200, "application/json",
                (loads.incrementAndGet() == 1 ? "{\"data\":{\"layoutList\":[{\"type\":5}]}}" : "{}").getBytes("UTF-8")));
        retry.performClick();
        // After the first retry one layout entry is stored, yet the retry button is expected to
        // stay visible.
        waitFor(() -> page.mLayoutList.size() == 1);
        assertTrue(retry.isShown());
        retry.performClick();
        // Waits for the second request and for the OkHttp dispatcher to have no running calls, so
        // that reply is fully handled before the check.
        waitFor(() -> loads.get() == 2 && RequestManager.getInstance().getKikaClient().dispatcher().runningCallsCount() == 0);
        assertTrue(retry.isShown());
    }

    @Test
    public void anEmptyCategoryShowsTheEmptyMessageOnItsThemesScreen() throws Exception {
        // An empty theme_list for cat_blue drives the themes screen into its empty state.
        mServer.get().addRoute("/categories/cat_blue/themes", exchange -> ContentServer.reply(exchange, 200,
                "application/json", "{\"data\":{\"theme_list\":[]}}".getBytes("UTF-8")));
        Activity themes = Robolectric.buildActivity(MLCategoryThemesActivity.class,
                MLCategoryThemesActivity.newIntent(mApp, "cat_blue", "Blue")).setup().get();
        final View empty = ((MNXNUltimateRecyclerView) themes.findViewById(R.id.recycler_view)).getEmptyView();
        waitFor(() -> empty.findViewById(R.id.empty_text_empty).isShown());
        assertEquals(mApp.getString(R.string.mnxn_empty_data), emptyMessage(empty));
    }

    private static String emptyMessage(View empty) {
        return ((TextView) empty.findViewById(R.id.empty_text_empty)).getText().toString();
    }

    private MLCategoryThemeFragmentNew showPage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MLCategoryThemeFragmentNew page = new MLCategoryThemeFragmentNew();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static RecyclerView list(View ultimateRecyclerView) {
        return ((MNXNUltimateRecyclerView) ultimateRecyclerView).getRecyclerView();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // idle runs only the tasks already due and does not move the clock forward, unlike
            // idleFor.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One final pass runs the work posted while the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Robolectric tests of several online list fragments and of the two list views,
 * UltimateRecyclerView and MNXNUltimateRecyclerView, run against the local ContentServerRule
 * server. install() registers packages in the shadow package manager; the lists are expected to
 * leave those packages out. host() adds a fragment synchronously to a bare FragmentActivity.
 * awaitItems and awaitEmptyView poll by running the main looper and sleeping 5 ms for up to 10 s.
 * awaitItems does not fail on timeout, so the caller's count assertions decide the result.
 */
package com.obtetix.lib.ui.fragment;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bralerix.stubs.ContentServerRule;
import com.obtetix.lib.R;
import com.obtetix.lib.constant.AppConstant;
import com.obtetix.lib.data.DataManager;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.Theme;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.nxn.model.app.MNXNTheme;
import com.obtetix.lib.nxn.ui.adapter.MNXNThemeListAdapter;
import com.obtetix.lib.nxn.widget.MNXNUltimateRecyclerView;
import com.obtetix.lib.ui.FontDetailActivity;
import com.obtetix.lib.ui.KikaLiveWallpaperDetailActivity;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.obtetix.lib.ui.LockerDetailActivity;
import com.obtetix.lib.ui.ThemeDetailActivity;
import com.obtetix.lib.ui.adapter.KeyBoardThemeAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineListFragmentTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    @Rule
    public final ContentServerRule mServer = new ContentServerRule();

    @Test
    public void eachListShowsWhatIsNotInstalledAndATapOpensItsDetailScreen() throws Exception {
        // Each check installs one package and expects two items, with `first` at position 0.
        // Installs build up within this test, because all checks share mApp's package manager.
        check(KeyboardThemeFragment.getInstance(), "com.example.keyboard.pink", "com.example.keyboard.dark", ThemeDetailActivity.class);
        check(FontListFragment.getInstance(), "com.example.font.script", "com.example.font.comic", FontDetailActivity.class);
        check(LockerListFragment.getInstance(), "com.example.locker.galaxy", "com.example.locker.rain", LockerDetailActivity.class);
        check(LauncherNewListFragment.getInstance(0), "com.example.launcher.sunset", "com.example.launcher.neon", LauncherDetailActivity.class);
        check(KikaWallpaperLiveWallpaperListFragment.getInstance(0), "com.example.live.fire", "com.example.live.snow", KikaLiveWallpaperDetailActivity.class);
    }

    @Test
    public void errorAndNothingLeftOfferARetryThatLoadsAgain() throws Exception {
        // With the server stopped, the lockers list must end in the network-error text with a
        // retry button; after restarting, retry must load three items.
        mServer.get().stop();
        Fragment lockers = LockerListFragment.getInstance();
        host(lockers);
        View empty = awaitEmptyView(lockers);
        assertEquals(mApp.getString(R.string.connection_error_network), emptyText(empty));
        mServer.start();
        empty.findViewById(R.id.empty_btn_empty).performClick();
        assertEquals(3, awaitItems(lockers, 3).getAdapter().getItemCount());

        // Installing all three keyboards is expected to leave nothing and show no_more_data;
        // removing mint and retrying leaves 3 - 2 = 1 item.
        install("com.example.keyboard.pink", "com.example.keyboard.dark", "com.example.keyboard.mint");
        Fragment keyboards = KeyboardThemeFragment.getInstance();
        host(keyboards);
        empty = awaitEmptyView(keyboards);
        assertEquals(mApp.getString(R.string.no_more_data), emptyText(empty));
        shadowOf(mApp.getPackageManager()).deletePackage("com.example.keyboard.mint");
        empty.findViewById(R.id.empty_btn_empty).performClick();
        assertEquals(1, awaitItems(keyboards, 1).getAdapter().getItemCount());

        UltimateRecyclerView list = new UltimateRecyclerView(mApp);
        KeyBoardThemeAdapter adapter = new KeyBoardThemeAdapter(mApp, 2, false);
        list.setAdapter(adapter);
        // The empty layout must still appear when an empty list is added while progress is
        // showing.
        list.showProgress();
        adapter.addAll(Collections.emptyList());
        assertEquals(View.VISIBLE, list.getEmptyView().findViewById(R.id.empty_layout_empty).getVisibility());
    }

    @Test
    public void aDataUpdateAfterTheListsLoadedShowsItsListOnceInEach() throws Exception {
        Fragment[] lists = {KeyboardThemeFragment.getInstance(), FontListFragment.getInstance(),
                LockerListFragment.getInstance(), LauncherNewListFragment.getInstance(0)};
        for (Fragment list : lists) {
            host(list);
            // Waits until each list has at least two items, so the later update arrives after the
            // lists have loaded.
            awaitItems(list, 2);
        }
        final AtomicInteger updates = new AtomicInteger();
        DataManager.OnDataUpdateListener counter = () -> updates.incrementAndGet();
        DataManager.getInstance().addOnUpdateUIListener(counter);
        try {
            DataManager.getInstance().fetch();
            long deadline = System.currentTimeMillis() + 10000;
            // Waits up to 10 s for the first update callback and does not assert if none comes;
            // the counts below then check each list.
            while (updates.get() == 0 && System.currentTimeMillis() < deadline) {
                idle();
            }
            for (Fragment list : lists) {
                assertEquals(3, awaitItems(list, 3).getAdapter().getItemCount());
            }
        } finally {
            // In finally so the shared DataManager singleton never keeps the counter after this
            // test, even when an assertion fails.
            DataManager.getInstance().removeOnUpdateUIListener(counter);
        }
    }

    @Test
    public void bothListViewsHideTheEmptyViewForAFilledAdapterAndShowTheRetryOfALaterError() {
        KeyBoardThemeAdapter keyboards = new KeyBoardThemeAdapter(mApp, 2, false);
        keyboards.addAll(Collections.singletonList(new Recommend()));
        UltimateRecyclerView list = new UltimateRecyclerView(mApp);
        list.setAdapter(keyboards);
        // A filled adapter must hide the empty view in both list classes.
        assertEquals(View.GONE, list.getEmptyView().getVisibility());
        list.showEmptyText("none", null);
        // The first call passes no listener and the second passes one, so the retry button must
        // follow the later call.
        list.showEmptyText("error", v -> { });
        assertEquals(View.VISIBLE, list.getEmptyView().findViewById(R.id.empty_btn_empty).getVisibility());

        MNXNThemeListAdapter themes = new MNXNThemeListAdapter(mApp, 2);
        themes.addAll(Collections.singletonList(new MNXNTheme()));
        MNXNUltimateRecyclerView grid = new MNXNUltimateRecyclerView(mApp);
        grid.setAdapter(themes);
        assertEquals(View.GONE, grid.getEmptyView().getVisibility());
        grid.showEmptyText("none", null);
        grid.showEmptyText("error", v -> { });
        assertEquals(View.VISIBLE, grid.getEmptyView().findViewById(R.id.empty_btn_empty).getVisibility());
    }

    @Test
    public void launcherListPlaysThePreviewGifOfUpToTheGivenCountOfVisibleItems() throws Exception {
        // With a preview count of 1, only the first visible item's preview is expected to be
        // fetched.
        Fragment launchers = new LauncherListFragment.LauncherListFragmentBuilder().setPreviewGifCount(1).build();
        host(launchers);
        awaitItems(launchers, 3);
        long deadline = System.currentTimeMillis() + 10000;
        // Polls the server's request count for the ocean preview, giving up after 10 s.
        while (mServer.get().getRequestCount("/img/launcher_ocean_preview.png") == 0 && System.currentTimeMillis() < deadline) {
            idle();
        }
        assertEquals(1, mServer.get().getRequestCount("/img/launcher_ocean_preview.png"));
        // One request for ocean and none for forest shows the count of 1 was honoured.
        assertEquals(0, mServer.get().getRequestCount("/img/launcher_forest_preview.png"));
    }

    @Test
    public void fixedHorizontalRowShowsSpanCountItems() throws Exception {
        HorizontalLauncherListFragment.Config config = new HorizontalLauncherListFragment.Config();
        // A row that does not scroll, with span count 2 and 100x160 items, is expected to hold
        // exactly 2 items on a 2-span GridLayoutManager.
        config.setIsScrollable(false);
        config.setSpanCount(2);
        config.setItemWidth(100);
        config.setItemHeight(160);
        Fragment row = HorizontalLauncherListFragment.getInstance(0, false, config);
        host(row);
        RecyclerView list = awaitItems(row, 2);
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    private void check(Fragment fragment, String installed, String first, Class<?> detail) throws Exception {
        install(installed);
        FragmentActivity activity = host(fragment);
        RecyclerView list = awaitItems(fragment, 2);
        // One more idle lets the new rows bind, so findViewHolderForAdapterPosition(0) returns a
        // holder.
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(detail.getName(), started.getComponent().getClassName());
        // The detail intent's KEY_ITEM must be a Theme for the first package that is not
        // installed.
        assertEquals(first, ((Theme) started.getSerializableExtra(AppConstant.KEY_ITEM)).pkgName);
    }

    private void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(mApp.getPackageManager()).installPackage(info);
        }
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Returns the list even on timeout; the caller's assertions report the failure.
     */
    private static RecyclerView awaitItems(Fragment fragment, int count) throws InterruptedException {
        RecyclerView list = ((UltimateRecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getRecyclerView();
        long deadline = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() < count && System.currentTimeMillis() < deadline) {
            idle();
        }
        return list;
    }

    private static View awaitEmptyView(Fragment fragment) throws InterruptedException {
        View empty = ((UltimateRecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getEmptyView();
        long deadline = System.currentTimeMillis() + 10000;
        while (empty.findViewById(R.id.empty_layout_empty).getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            idle();
        }
        // Once the empty layout is visible, the progress bar must not be visible and the retry
        // button must be.
        assertTrue(empty.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_btn_empty).getVisibility());
        return empty;
    }

    private static String emptyText(View empty) {
        return ((TextView) empty.findViewById(R.id.empty_text_empty)).getText().toString();
    }

    private static void idle() throws InterruptedException {
        // Runs only the main-looper tasks already due; the 5 ms sleep gives network threads real
        // time to deliver.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(5);
    }
}

/*
 * Checks that KAE.start and KAE.LogEvent end up in Tracker.LOG, with each entry written as
 * layout/item/type followed by its map of extra key-value pairs.
 */
package com.bralerix.plugin.event;

import android.content.Context;

import com.bralerix.event.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class KAETest {

    @Test
    public void eventsReachTheTrackingFront() {
        Context context = RuntimeEnvironment.getApplication();
        Tracker.LOG.clear();
        // Set before start, whose expected entry carries this editor package under key p; it is
        // reset afterwards because the field is static and would leak into other tests.
        KAE.CURRENT_EDITOR_PACKAGENAME = "com.example.editor";
        KAE.start(context);
        KAE.LogEvent(context, KAE.APP_LAYOUT_BATTERY_WINDOW, KAE.APP_ITEM_SHOW, KAE.OPERATE_TYPE_PAGE);
        // The trailing pair of arguments becomes the map entry ad_not_show_reason=load_ad_failed
        // in the third logged line.
        KAE.LogEvent(context, KAE.APP_LAYOUT_POWER_BATTERY, KAE.APP_ITEM_AD_FAILED, KAE.OPERATE_TYPE_TECH,
                KAE.KEY_AD_NOT_SHOW_REASON, KAE.LOAD_AD_FAILED);
        KAE.CURRENT_EDITOR_PACKAGENAME = "";

        assertEquals(Arrays.asList("keyboard/callout/item {p=com.example.editor}",
                "battery_window/show/page {}",
                "power_battery/ad_failed/tech {ad_not_show_reason=load_ad_failed}"), Tracker.LOG);
    }
}

/*
 * Checks that ResourcesManager.getAllGPDrawableUris returns android.resource URIs for the
 * drawables gp_1 to gp_3 of the plugin package, in that order.
 */
package com.bralerix.plugin.manager;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResourcesManagerTest {

    @Test
    public void getAllGPDrawableUrisGivesTheThreePreviewImages() {
        // List equality checks the order too, and that there are exactly three URIs.
        assertEquals(Arrays.asList(Uri.parse("android.resource://com.bralerix.plugin/drawable/gp_1"),
                Uri.parse("android.resource://com.bralerix.plugin/drawable/gp_2"),
                Uri.parse("android.resource://com.bralerix.plugin/drawable/gp_3")),
                ResourcesManager.getAllGPDrawableUris(RuntimeEnvironment.getApplication()));
    }
}

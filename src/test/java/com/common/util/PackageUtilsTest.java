/*
 * Tests that PackageUtils.isComponentDefault reports whether a component still has its
 * manifest-default enabled state, and that setComponentDefault restores that state.
 */
package com.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.common.service.PreLoadWebviewService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilsTest {

    @Test
    public void aComponentSetAtRunTimeIsNotDefaultUntilReset() {
        Context context = RuntimeEnvironment.getApplication();
        String component = PreLoadWebviewService.class.getName();
        // The component's state has never been set at run time, so it starts out default.
        assertTrue(PackageUtils.isComponentDefault(context, component));
        // Disabling through PackageManager directly, not through PackageUtils, makes the state
        // explicit and so no longer default.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        assertFalse(PackageUtils.isComponentDefault(context, component));
        PackageUtils.setComponentDefault(context, component);
        assertTrue(PackageUtils.isComponentDefault(context, component));
    }
}

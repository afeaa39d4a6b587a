/*
 * Resets or checks the enabled state of a component, given by class name, inside the calling app's
 * own package. Resetting to DEFAULT restores the manifest-declared state without killing the app.
 */
package com.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

@SuppressWarnings("unused")
public class PackageUtils {

    public static void setComponentDefault(Context context, String component) {
        PackageManager manager = context.getPackageManager();
        manager.setComponentEnabledSetting(new ComponentName(context.getPackageName(), component),
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.DONT_KILL_APP);
    }

    public static boolean isComponentDefault(Context context, String component) {
        PackageManager manager = context.getPackageManager();
        // True only when no explicit enabled or disabled setting currently overrides the manifest.
        return PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ==
                manager.getComponentEnabledSetting(new ComponentName(context.getPackageName(), component));
    }
}

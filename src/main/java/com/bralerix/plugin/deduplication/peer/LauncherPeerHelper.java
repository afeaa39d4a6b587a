/*
 * Fills the lists inherited from BasePeerHelper with the values that mark a launcher-theme peer.
 * It adds four entries to the current signature list, one to the old-signature list and five
 * package-name prefixes. Everything is set in the constructor, so each new instance starts with
 * the same lists; how they are matched is decided in the base class.
 */
package com.bralerix.plugin.deduplication.peer;

public class LauncherPeerHelper extends BasePeerHelper {

    private static final String LAUNCHER_PKG_PREFIX = "com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.";

    private static final String LAUNCHER_PKG_PREFIX_V2 = "com.live.wallpaper.free.background.phone.launcher.theme.";

    /**
     * This prefix and the next two end without a trailing dot, unlike the first two.
     */
    private static final String LAUNCHER_PKG_PREFIX_V3 = "com.hd.wallpapers.background.lively.emoji.launcher.theme";

    private static final String LAUNCHER_PKG_PREFIX_V4 = "com.wallpapers.live.background.smart.homescreen.launcher.theme";

    private static final String LAUNCHER_PKG_PREFIX_V5 = "com.phone.wallpapers.live.background.smart.launcher.theme";

    public LauncherPeerHelper() {
        mValidSignatureList.add("d66b7ee461c3f2fc9b60d48ef1092368");
        mValidSignatureList.add("33391d1fe5cfe2b5a3aefc69617e6836");
        mValidSignatureList.add("71ac11fe9c55b7722764ae58df7d9582");
        mValidSignatureList.add("da5c6ad46bad66604f6ef3264b656f50");

        mValidOldSignatureList.add("e72bcae9a541599f0af37225138993a7");

        mValidPrefixList.add(LAUNCHER_PKG_PREFIX);
        mValidPrefixList.add(LAUNCHER_PKG_PREFIX_V2);
        mValidPrefixList.add(LAUNCHER_PKG_PREFIX_V3);
        mValidPrefixList.add(LAUNCHER_PKG_PREFIX_V4);
        mValidPrefixList.add(LAUNCHER_PKG_PREFIX_V5);
    }

}

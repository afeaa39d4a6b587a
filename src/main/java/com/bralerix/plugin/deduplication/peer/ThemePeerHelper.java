/*
 * Registers two package-name prefixes, one for themes and one for emoji packs, in the inherited
 * prefix list; unlike LauncherPeerHelper it adds no signatures.
 */
package com.bralerix.plugin.deduplication.peer;

public class ThemePeerHelper extends BasePeerHelper {

    private static final String THEME_PKG_PREFIX = "com.ikeyboard.theme";

    private static final String EMOJI_PKG_PREFIX = "com.ikeyboard.emoji";

    public ThemePeerHelper() {
        mValidPrefixList.add(THEME_PKG_PREFIX);
        mValidPrefixList.add(EMOJI_PKG_PREFIX);
    }

}

package com.obtetix.lib.nxn.model.app;

import com.obtetix.lib.kika.model.Theme;

/**
 * A theme on the nxn side: the fields of Theme.
 */
public class MNXNTheme extends Theme {
}

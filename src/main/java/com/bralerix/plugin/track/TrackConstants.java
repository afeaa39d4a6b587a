/*
 * String constants for analytics tracking: intent-extra keys, UTM query parameter names, and
 * event, page, layout and item names. The class has no behavior; other code passes these values as
 * they are, so the string value, not the field name, is what gets matched or recorded. Values mix
 * lower-case and upper-case styles, and some differ from their field names, so check a value
 * before reusing it as a key.
 */
package com.bralerix.plugin.track;

public class TrackConstants {

    /**
     * Keys for extras carried between components, one for a package name and one for a theme name.
     */
    public static final String EXTRA_PKG_NAME = "pkgName";
    public static final String EXTRA_THEME_NAME = "theme_name";


    // track utm params
    public static final String UTM_CAMPAIGN = "utm_campaign";
    /**
     * These are the standard UTM parameter names, so they can be looked up in the map that
     * CommonUtils.getHashMapFromQuery builds from a referrer or link query.
     */
    public static final String UTM_CONTENT = "utm_content";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_TERM = "utm_term";

    // app track
    public static final String KIKA_KB_UPDATED = "kika_kb_updated";
    /**
     * Added, updated and removed form one group of app events keyed by these lower-case values.
     */
    public static final String KIKA_KB_ADDED = "kika_kb_added";
    public static final String KIKA_KB_REMOVED = "kika_kb_removed";

    // dialog event
    public static final String BACK_DIALOG_SHOW = "back_dialog_show";
    public static final String BACK_DIALOG_CLOSE = "back_dialog_close";
    public static final String BACK_DIALOG_OK = "back_dialog_ok";
    public static final String BACK_DIALOG_CANCEL = "back_dialog_cancel";

    /**
     * Unlike the other back-dialog values, this one has no matching show, close, ok or cancel
     * action.
     */
    public static final String BACK_DIALOG_NOT = "back_dialog_not";

    /**
     * From here on most values are upper-case, while THEME_INSTALL, LAUNCHER_INSTALL and the
     * ITEM_MORE values below stay lower-case.
     */
    public static final String FONT = "FONT";
    public static final String LAUNCHER_THEME = "LAUNCHER_THEME";
    // store page
    public static final String LOCKER = "LOCKER";
    public static final String START = "START";
    public static final String ENTER = "ENTER";
    /**
     * SHOW ("SHOW") and PUSH_ITEM_SHOW ("show") differ only in case, so a case-sensitive
     * comparison treats them as different events.
     */
    public static final String SHOW = "SHOW";
    public static final String DOWNLOAD_CLICK = "DOWNLOAD_CLICK";
    public static final String CARD_TARGET = "CARD_TARGET";
    public static final String BACK_CLICK = "BACK_CLICK";
    public static final String LOADING_TIME = "LOADING_TIME";
    public static final String APPLY_CLICK = "APPLY_CLICK";
    public static final String ITEM_CLICK = "ITEM_CLICK";
    public static final String LOADING_AD_PAGE = "LOADING_AD_PAGE";
    public static final String CLOSE = "CLOSE";
    public static final String OPENING_AD = "OPENING_AD";
    public static final String APPLICATION = "APPLICATION";
    public static final String THEME_INSTALL = "theme_install";
    public static final String LAUNCHER_INSTALL = "launcher_install";
    public static final String GO_TO_HILOCKER_GP = "GO_TO_HILOCKER_GP";
    public static final String GO_TO_LAUNCHER_GP = "GO_TO_LAUNCHER_GP";
    public static final String APP_NOT_INSTALL_PAGE = "APP_NOT_INSTALL_PAGE";
    public static final String ITEM_MORE_OPEN_APP = "item_more_open_app";
    /**
     * The value is "more_click", without the "item_" prefix that ITEM_MORE_OPEN_APP carries.
     */
    public static final String ITEM_MORE_CLICK = "more_click";


    // push notification
    public static final String PUSH = "push";
    public static final String PUSH_ITEM_SHOW = "show";
    public static final String PUSH_ITEM_CLICK = "click";

    // layout
    public static final String LAYOUT_PUSH_NOTIFICATION = "push_notification";
    /**
     * Unlike the other layout names, this value is capitalised.
     */
    public static final String LAYOUT_REFERRER = "Referrer";

    // store page guide install keyboard dialog
    public static final String STORE_PAGE_GUIDE_INSTALL_KEYBOARD_DIALOG_LAYOUT = "store_page_guide_install_dialog";
    /**
     * Dismiss and dismiss_reason are short generic names, so the layout value above is what ties
     * them to this dialog.
     */
    public static final String STORE_PAGE_GUIDE_INSTALL_KEYBOARD_DIALOG_DISMISS = "dismiss";
    public static final String STORE_PAGE_GUIDE_INSTALL_KEYBOARD_DIALOG_DISMISS_REASON = "dismiss_reason";

    /**
     * The lower-case page_* values and the upper-case MAIN_PAGE* values below are separate names
     * for a page. For example, PAGE_MAIN is "page_main" but MAIN_PAGE is "MAIN_PAGE".
     */
    public static final String PAGE_MAIN = "page_main";
    public static final String PAGE_ENTER = "page_enter";
    public static final String PAGE_SPLASH = "page_splash";

    public static final String MAIN_PAGE = "MAIN_PAGE";
    public static final String MAIN_PAGE_KEYBOARD = "MAIN_PAGE_KEYBOARD";
    public static final String MAIN_PAGE_FONT = "MAIN_PAGE_FONT";
    public static final String MAIN_PAGE_THEME = "MAIN_PAGE_THEME";
    public static final String MAIN_PAGE_LOCKER = "MAIN_PAGE_LOCKER";
    /**
     * "create" is lower-case and has no group prefix.
     */
    public static final String CREATE = "create";
}

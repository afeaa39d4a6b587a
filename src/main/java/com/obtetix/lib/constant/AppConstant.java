/*
 * Shared constants for the library: opaque query keys for recommendation requests, keys for extras
 * and preferences, font package prefixes, and builders for outgoing promotion links. The two
 * nested interfaces hold plain int codes for item layouts and section layouts, so callers compare
 * them with == or switch on them.
 */
package com.obtetix.lib.constant;

import android.support.annotation.NonNull;

public class AppConstant {
    public static final String DEVICE_UID_IN_PREFERENCE = "DEVICE_UID";

    /**
     * Opaque keys sent as the query argument of recommendation requests, and DataManager.fetch
     * passes QUERY_KEY_KEYBOARD. The text is sent as it stands, so editing one changes what the
     * server is asked for.
     */
    public static final String QUERY_KEY_LAUNCHER_TOP_HOT = "mA1cfrwpx1";
    public static final String QUERY_KEY_LAUNCHER_TOP_NEW = "LglqI3K8ZC";
    public static final String QUERY_KEY_LOCKER_TOP_HOT = "7c9x1tr_4t";
    public static final String QUERY_KEY_LOCKER_TOP_NEW = "B8Oz6wR1Hz";
    public static final String QUERY_KEY_FONT = "wON3QDI9Ke";
    public static final String QUERY_KEY_LIVE_WALLPAPER = "t-EL6RH_qS";
    public static final String QUERY_KEY_KEYBOARD = "o48o-bnc";
    public static final String HOME_ITEM_KEY_AD = "AD";

    public static final String PACKAGE_NAME_KIKAKEYBOARD = "com.qisiemoji.inputmethod";


    public static final String KEY_CATEGORY = "key_category";
    public static final String KEY_ITEM = "key_item";
    public static final String KEY_PUSH = "key_push";
    public static final String KEY_CATEGORY_KEY = "key_category_key";
    public static final String KEY_TAB_CURRENT = "key_tab_current";
    public static final String KEY_EMOJI = "key_emoji";
    public static final String KEY_SELECTED_IDX = "key_selected_idx";
    public static final String KEY_SOURCE = "key_source";
    public static final String KEY_SOURCE_BUTTON = "key_source_button";

    public static final String KEY_CAMPAIGN_REF = "key_campaign_ref";
    public static final String KEY_MEDIUM = "key_medium";
    public static final String KEY_THEME = "key_theme";

    public static final String KEY_WALLPAPER_INFO_LIST = "key_wallpaper_info_list";

    public static final String FACEBOOK_URL = "http://www.facebook.com/ExamplePage";
    public static final String FLIPFONT_PREFIX = "com.monotype.android.font.fontpack.flipfont";
    public static final String SAMSUNG_PACKAGENAME = "com.monotype.android.font.foundation";
    public static final String HIFONT_FLIPFONT_PREFIX = "com.monotype.android.font.custom";

    /**
     * This field is not final and can be reassigned at runtime. Its two %s slots are filled in
     * order, site id first and device id second, for example with String.format.
     */
    public static String HIFONT2KIKA_URL = "https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_CAMPAIGN_ID&network_id=6407&site_id=%s&device_id=%s";
    public static String FLASH_MODE = "flashmode";

    public static final String UNKNOWN = "unknown";

    public static final String META_KEY_UMENG_CHANNEL = "UMENG_CHANNEL";

    public static final String META_KEY_XMHT_FONT = "XMHT_APPNAME";

    /**
     * The inner '=' and '&' of the referrer value are already percent-encoded as %3D and %26, so
     * the whole utm string travels as one query parameter. Neither packageName nor medium is
     * encoded here: a medium of "banner" lands as it is after utm_medium%3D, and a medium
     * containing '&' would split the referrer.
     */
    public static String getPromotionKikaUrl(@NonNull String packageName, String medium) {
        return "https://play.google.com/store/apps/details?id=" +
                packageName
                + "&referrer=utm_source%3Dhifont%26utm_medium%3D"
                + medium
                + "%26utm_campaign%3Dhifont%26utm_term%3D%26utm_content%3D%26";
    }

    /**
     * 布局类型
     */
    public interface LayoutType {
        int TYPE_SLIDER = 1;
        int TYPE_TITLE = 2;
        int TYPE_DOUBLE_ITEM = 3;
        int TYPE_SINGLE = 4;
        int TYPE_LINEAR = 5;
        int TYPE_BANNER = 6;
        int TYPE_LIST = 7;
        int TYPE_AD_BIG = 8;
        int TYPE_AD_SMALL = 9;
        int TYPE_DOUBLE = 10;
        int TYPE_AD_TINY = 11;
        int TYPE_IMAGE = 12;
    }

    /**
     * 板块类型
     */
    public interface LayoutCategory {
        int CATEGORY_SLIDER = 1;
        int CATEGORY_BANNER = 2;
        int CATEGORY_2X1 = 3;
        int CATEGORY_1X1 = 4;
        int CATEGORY_2X2 = 5;
        int CATEGORY_LIST = 6;
        int CATEGORY_2X1_NO_TITLE = 7;
        int CATEGORY_1X1_NO_TITLE = 8;
        int CATEGORY_2X2_NO_TITLE = 9;
        int CATEGORY_AD = 10;
        int CATEGORY_AD_2X2 = 11;

        /**
         * Codes 12 to 15 are not defined, so code that maps these values must not assume a
         * contiguous range.
         */
        int CATEGORY_2X1_NO_TITLE_IMG = 16;
    }

}

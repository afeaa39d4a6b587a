/*
 * Holds the string constants and enums shared by the ad code: a broadcast action, layout keys,
 * event labels grouped under GAMECENTER and ADS, and enums naming ad slots, ad networks and the
 * native-or-interstitial fallback order. Only AdUnit carries behaviour: two of its values hold a
 * remote enable key and the rest hold none. Everything here is static and final, so values are
 * matched by string content, and case matters.
 */
package com.bralerix.plugin.ad;

public class AdConstants {
    public static final String AD_LOAD_SUCCESS_ACTION = "com.bralerix.plugin.ad_load_success";
    public static final String LAYOUT_NATIVE = "adNative";
    public static final String LAYOUT_BANNER = "adBanner";
    public static final String LAYOUT_INS = "adIns";

    public static final String POWER_CONNECTED_KEY = "power_connected_key";
    public static final String ACTION_AD_LOADED = "ad_loaded";
    public static final String ACTION_AD_FAILED_TO_LOAD = "ad_failed_to_load";

    /**
     * Generic event item names; ITEM_CLICK has the same value as ADS.ACTION.CLICK, so the two are
     * interchangeable in any string comparison.
     */
    public static final String ITEM_IMPRESSION = "impression";
    public static final String ITEM_LOAD = "load";
    public static final String ITEM_CLICK = "click";

    /**
     * The string values, not the constant names, are what reach any caller; for example
     * ADMOB_NATIVE_THEME_SPLASH yields banner_ad_unit_id.
     */
    public static final String FACEBOOK_AD_UNIT_ID_GAME_TREASURE = "facebook_ad_unit_id_game_treasure";
    public static final String UNITYADs_PlACEMENT_ID_GAMECENTER = "unityads_placement_id_gamecenter";
    public static final String FACEBOOK_AD_UNIT_ID_WHITELIST = "fb_bannner_ad_unit_id_whitelist";
    public static final String ADMOB_INS_BATTERY_WINDOW = "admob_ins_unit_id_battery_window";
    public static final String ADMOB_NATIVE_THEME_SPLASH = "banner_ad_unit_id";

    public static class GAMECENTER {
        public static final String POPEMIJI = "popemoji";

        public static final String CATEGORY_SHORTCUT = "shortcut";

        /**
         * Inner classes, but their fields are compile-time constants, so they are read as
         * GAMECENTER.ACTION.CLICK with no instance. CLICK here is "Click" with a capital letter,
         * unlike ADS.ACTION.CLICK, so the two do not compare equal.
         */
        public class ACTION {
            public static final String SHORTCUT_OPEN = "gamecenter_open";
            public static final String SHORTCUT_ADD = "shortcut_add";
            public static final String CLICK = "Click";
            public static final String PLAY = "play";
        }

        public class TYPE {
            public static final String GAME_ADD = "game_add";
            public static final String GAME_CLICK = "Game_Clicked";
            public static final String GAME_PLAY = "Game_Play";
            public static final String GAME_POPEMOJI = "play_popemoji";
            public static final String GAME_DOWMLOAD_POPEMOJI = "download_popemoji";
        }
    }

    public static class ADS {
        /**
         * Same value as GAMECENTER.CATEGORY_SHORTCUT, so the two categories cannot be told apart
         * by their string.
         */
        public static final String CATEGORY_SHORTCUT = "shortcut";
        public static final String CATEGORY_KOALA_GAME = "GAME";

        public class ACTION {
            public static final String CLICK = "click";
            public static final String SHOW = "SHOW";
            public static final String GAMECENTER_FBBANNER = "gamecenter_fbbanner";
            public static final String GAMECENATER_UNITYADS = "UnityAds";
            public static final String GAMECENTER_KOALAADLIST = "gamecenter_adlist";
            public static final String GAMECENATER_GAEM_TREASURE = "treasure";
            public static final String GAMEWHITE_FBBANNER = "gamewhite_fbbanner";
            public static final String KOALA_GAME_OID = "game_center_applist";
        }

        public class TYPE {
            public static final String ADLOAD_CLICK = "AdClicked";
            public static final String ADLOAD_OPEN = "AdOpen";
            public static final String ADLOAD_CLOSED = "AdClosed";
            public static final String ADLOAD_FAILED = "LoadFailed";
            public static final String ADLOAD_SUCCESSED = "LoadSuccessed";
        }
    }

    public enum AdUnit {
        Ins_splash,         //启动页插屏
        Ins_splash_default, //启动页插屏【兜底】
        Ins_active,         //激活后插屏
        Ins_more,           //更多页插屏
        Ins_locker,         //锁屏插屏
        Ins_back,           //退出插屏
        Native_recommend,   //分类页推荐原生
        Native_back,        //退出原生
        Native_home,        //首页原生
        Native_locker,      //锁屏原生
        Banner_main,        //主页banner
        Banner_detail,      //详情页banner
        Banner_locker,      //锁屏banner
        Banner_try,         //试用页banner
        Banner_gameCenter,  //游戏中心banner
        Ins_Battery,        //Battery插屏
        Native_Apply("apply_ad_enable"),         //应用弹窗原生
        Native_Apply_Default("apply_ad_enable"), //应用弹窗原生【兜底】
        Native_Detail,      //详情页原生
        Native_Detail_Default//详情页原生【兜底】
        ;

        /**
         * Null for every unit built with the no-argument constructor; only Native_Apply and
         * Native_Apply_Default set it, both to apply_ad_enable, so those two share one switch.
         */
        private String mRemoteEnableKey;

        AdUnit() {
        }

        AdUnit(String remoteEnableKey) {
            mRemoteEnableKey = remoteEnableKey;
        }

        /**
         * Callers must handle null: Banner_main.getRemoteEnableKey() returns null, while
         * Native_Apply returns "apply_ad_enable".
         */
        public String getRemoteEnableKey() {
            return mRemoteEnableKey;
        }
    }

    public enum AdType {
        Facebook,
        Admob,
        Koala
    }

    public enum AdStrategy {
        Native_ins, //优先原生，备用插屏
        Integrated_ins//优先插屏，备用原生
    }
}

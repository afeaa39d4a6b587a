package com.obtetix.lib.ad;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obtetix.lib.ad";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.0.9";
  public static final String CHANNEL = "GOOGLE_PLAY";
  public static final String ADMOB_SPLASH_INS_DEFAULT = "ca-app-pub-0000000000000000/0000000001";
  public static final String ADMOB_INTERSTITIAL_LAUNCHER_ID = "ca-app-pub-0000000000000000/0000000001";
  public static final String ADMOB_NATIVE_LAUNCHER_ID = "ca-app-pub-0000000000000000/0000000002";
}

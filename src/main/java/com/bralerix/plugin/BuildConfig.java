package com.bralerix.plugin;

import com.common.util.PackageUtil;

public final class BuildConfig {
  public static final String FLAVOR = "kikalauncher";
  public static final String COMPAT_KIKA_LAUNCHER_PACKAGE_LIST = PackageUtil.KIKA_LAUNCHER_PKG_NAME_IN_ORDER;
  public static final boolean SHOW_AD = true;
  public static final boolean THEME_APPLY_USE_NATIVE_ADMOD_AD = true;
  public static final boolean SHOW_DETAIL_NATIVE_ADMOD_AD = true;
}

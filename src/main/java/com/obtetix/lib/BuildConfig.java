package com.obtetix.lib;

public final class BuildConfig {
  public static final boolean FUNC_PREINSTALL = false;
  public static final boolean IS_OEM = false;
}

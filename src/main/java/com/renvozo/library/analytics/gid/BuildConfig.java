package com.renvozo.library.analytics.gid;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.renvozo.library.analytics.gid";
  @Deprecated
  public static final String APPLICATION_ID = "com.renvozo.library.analytics.gid";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 40940;
  public static final String VERSION_NAME = "4.9.4";
  public static final int GID_VERSION = 1;
}

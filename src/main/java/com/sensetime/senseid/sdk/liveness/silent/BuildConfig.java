package com.sensetime.senseid.sdk.liveness.silent;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.sensetime.senseid.sdk.liveness.silent";
  /**
   * @deprecated
   * 使用 {@link #LIBRARY_PACKAGE_NAME} 代替.
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.sensetime.senseid.sdk.liveness.silent";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "offlineCn";
  public static final String FLAVOR_mode = "offline";
  public static final String FLAVOR_local = "cn";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "2.3.3";
  public static final String BUILD_TIME = "2020-12-05 16:46:10";
  public static final boolean EXTRA_PROPERTIES = false;
  // 服务器地址
  public static final String SERVER_HOST = "liveness-server.example";
}

package com.qh.qh2298seller;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.qh.qh2298seller";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 170726;
  public static final String VERSION_NAME = "2.3.5";
}

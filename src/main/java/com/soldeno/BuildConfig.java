package com.soldeno;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.soldeno";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.56";
  public static final int VERSION_CODE = 256;
  public static final boolean USE_CRASHLYTICS = true;
}

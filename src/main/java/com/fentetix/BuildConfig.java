package com.fentetix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fentetix";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fydlz3md9e";
  public static final int VERSION_CODE = 201700330;
  public static final String VERSION_NAME = "2.2.0";
}

package com.obnolix.tv;

/**
 * Auto-generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obnolix.tv.nativeapp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.4.0-alpha1";
  public static final String APP_CLIENT = "android_tv_native";
  public static final String NATIVE_API_BASE_URL = "https://live.displayapp.example";
  public static final String NATIVE_DEVELOPER_API_BASE_URL = "http://203.0.113.80:8060/__app";
}

package com.netease.prpr;

/**
 * 自动生成的BuildConfig，包含当前构建的版本信息
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.netease.prpr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "a60002";
  public static final int VERSION_CODE = 20102;
  public static final String VERSION_NAME = "2.1.2";
}

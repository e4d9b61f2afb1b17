package com.vallator.mes.healthcode;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_DEBUG = false;
  public static final String APPLICATION_ID = "com.aramco.myCommunity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pub";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.1";
}

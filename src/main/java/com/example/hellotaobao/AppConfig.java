/*
 * Holds fixed build settings: debug off, release build type, application id and version code nine
 * with matching version name.
 */
package com.example.hellotaobao;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.hellotaobao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.0.9";
  public static final String BUILD_NOTE = "";
}

package qsbk.app.pay;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "unsigned";
  public static final String LIBRARY_PACKAGE_NAME = "qsbk.app.pay";
}

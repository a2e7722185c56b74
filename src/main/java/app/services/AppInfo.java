package app.services;

/**
 * Provides application, device, and platform metadata.
 */
public interface AppInfo {

  /**
   * Read-only application and device metadata.
   */
  String getAppName();

  String getVersion();

  String getVersionName();

  boolean isTablet();

  String getPlatform();

  String getAppsFlyerDevKey();

  boolean isDebug();

  boolean isProduction();
}

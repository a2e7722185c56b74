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

  String getDeviceId();

  boolean isTablet();

  String getPlatform();

  String getBrand();

  boolean isDebug();
}

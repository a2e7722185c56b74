/*
 * Holds app-wide services in static fields with plain getters and setters. Each getter returns
 * null until its setter has run, and callers such as UiUtils.getContext depend on the runtime
 * being set first. The fields are public, so they can also be assigned directly.
 */
package app.services;

/**
 * Central service locator for app-wide singletons.
 */
public final class AppServices {

  public static RuntimeEnvironment runtime;
  public static AppInfo appInfo;
  public static ThemedScreens screens;
  public static ListenerRegistry listenerRegistry;

  public static RuntimeEnvironment getRuntime() {
    return runtime;
  }

  public static AppInfo getAppInfo() {
    return appInfo;
  }

  public static ThemedScreens getScreens() {
    return screens;
  }

  public static ListenerRegistry getListenerRegistry() {
    return listenerRegistry;
  }

  public static void setRuntime(RuntimeEnvironment runtime) {
    AppServices.runtime = runtime;
  }

  public static void setAppInfo(AppInfo appInfo) {
    AppServices.appInfo = appInfo;
  }

  public static void setScreens(ThemedScreens screens) {
    AppServices.screens = screens;
  }

  public static void setListenerRegistry(ListenerRegistry registry) {
    AppServices.listenerRegistry = registry;
  }
}

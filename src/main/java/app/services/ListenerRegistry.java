package app.services;

/**
 * Registry for managing toggle state listeners throughout the app.
 */
public interface ListenerRegistry {

  /**
   * Registers a callback for toggle changes.
   */
  void addListener(ToggleCallback callback);

  void removeListener(ToggleCallback callback);
}

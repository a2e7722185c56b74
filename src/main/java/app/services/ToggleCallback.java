package app.services;

/**
 * Callback for toggle state change notifications.
 */
public interface ToggleCallback {

  /**
   * Called with the new toggle state.
   */
  void onToggled(boolean active);
}

package app.services;

import app.screen.Screen;

/**
 * Provides the app's shared screen instances.
 */
public interface ThemedScreens {

  /**
   * Accessors for the shared screen instances.
   */
  Screen getMainScreen();

  Screen getAlertsScreen();

  Screen getProfileScreen();

  Screen getSettingsScreen();

  Screen getHelpScreen();

  Screen getHistoryScreen();
}

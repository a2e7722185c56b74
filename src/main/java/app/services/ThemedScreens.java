package app.services;

import app.screen.Screen;

/**
 * Provides the app's shared screen instances.
 */
public interface ThemedScreens {

  /**
   * Accessors for the shared screen instances.
   */
  Screen getWithdrawalScreen();

  Screen getVerificationScreen();

  Screen getProfileScreen();

  Screen getFaqScreen();

  Screen getOperationHistoryScreen();

  Screen getDepositScreen();
}

package app.services;

import android.content.Context;

/**
 * Provides runtime environment access: context and a timestamp.
 */
public interface RuntimeEnvironment {

  /**
   * Runtime context accessor plus timestamp.
   */
  Context getContext();

  long getTimestamp();
}

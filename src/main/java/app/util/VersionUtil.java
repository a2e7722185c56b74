/*
 * Compares the running SDK level with API 23 (M) and API 26 (O), counting equal as later, for
 * version-gated code.
 */
package app.util;

import android.os.Build;

public final class VersionUtil {
  private VersionUtil() {
  }

  public static boolean isMarshmallowOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  public static boolean isOreoOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }
}

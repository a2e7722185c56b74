/*
 * Static helpers over Android services: a main-thread check that compares the current looper with
 * the main one, the navigation bar height read from the system's own dimension resource, a
 * clipboard write through the app context that UiUtils supplies, and a kill of the current
 * process.
 */
package app.util2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Process;

import app.services.UiUtils;

public final class SystemUtil {
  private SystemUtil() {
  }

  public static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  /**
   * The system navigation bar's height in pixels, or 0 where the system names none.
   */
  public static int getNavigationBarHeight(Resources resources) {
    int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
    // getIdentifier returns 0 when no such resource exists, so only an id above 0 is read as a
    // dimension.
    return id > 0 ? resources.getDimensionPixelSize(id) : 0;
  }

  /**
   * Returns false only when the system gives no clipboard service; otherwise the text replaces the
   * primary clip under the given label.
   */
  public static boolean copyToClipboard(String label, String text) {
    ClipboardManager clipboard =
        (ClipboardManager) UiUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    if (clipboard == null) {
      return false;
    }
    clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    return true;
  }

  public static void killApp() {
    Process.killProcess(Process.myPid());
  }
}

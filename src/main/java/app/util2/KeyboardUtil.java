/*
 * Sets the window's system UI flags for landscape and portrait, and shows or hides the soft
 * keyboard through InputMethodManager. Each flag setter replaces the whole flag set, so calling
 * one undoes the other.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtil {
  private KeyboardUtil() {
  }

  /**
   * Landscape: the system bars are hidden until swiped in.
   */
  public static void hideSystemUi(View decor) {
    // The LAYOUT flags keep content sized as if the bars were hidden, so it doesn't jump when they
    // show; IMMERSIVE_STICKY lets a swipe show them briefly before they hide again.
    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  /**
   * Portrait: content is laid out behind the status bar, which stays visible.
   */
  public static void setLayoutFullscreen(View decor) {
    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }

  public static void showKeyboardFor(View view) {
    InputMethodManager manager = (InputMethodManager) view.getContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (manager != null) {
      // SHOW_IMPLICIT asks for the keyboard without forcing it, and a missing manager means
      // nothing is shown.
      manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  public static void hideKeyboard(Activity activity) {
    View focused = activity.getCurrentFocus();
    InputMethodManager manager =
        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // With no focused view there is no window token to hide from, so the call does nothing.
    if (focused != null && manager != null) {
      manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
  }
}

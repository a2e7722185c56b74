package app.util2;

import android.animation.LayoutTransition;
import android.view.View;

public final class ViewAnimUtil {
  private static final float DIMMED_ALPHA = 0.5f;

  private ViewAnimUtil() {
  }

  /**
   * Fades children in and out as they are added, removed or shown.
   */
  public static LayoutTransition createPlainLayoutTransition() {
    return new LayoutTransition();
  }

  /**
   * Also animates children whose bounds change.
   */
  public static LayoutTransition createLayoutTransition() {
    LayoutTransition transition = new LayoutTransition();
    // CHANGING is off in a new LayoutTransition, and the other types are on.
    transition.enableTransitionType(LayoutTransition.CHANGING);
    return transition;
  }

  public static void dimAndDisable(View view) {
    // Dimming and disabling go together, and restoreAndEnable undoes both.
    dimToAlpha(view, DIMMED_ALPHA);
    view.setEnabled(false);
  }

  public static void restoreAndEnable(View view) {
    // Always full opacity, not the alpha the view had before dimming.
    view.setAlpha(1f);
    view.setEnabled(true);
  }

  public static void dimToAlpha(View view, float alpha) {
    view.setAlpha(alpha);
  }
}

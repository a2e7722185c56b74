package app.util2;

import com.cytezo.R;

import app.services.UiUtils;

public final class ChangeUtil {
  private ChangeUtil() {
  }

  /**
   * Green for a gain, red for a loss, neutral for no change.
   */
  public static int getChangeColor(double change) {
    if (change > 0) {
      return UiUtils.getColor(R.color.change_positive);
    }
    if (change < 0) {
      return UiUtils.getColor(R.color.change_negative);
    }
    return UiUtils.getColor(R.color.change_neutral);
  }

  /**
   * Zero and NaN give an empty sign, and NaN also falls through to the neutral colour.
   */
  public static String getChangeSign(double change) {
    if (change > 0) {
      return "+";
    }
    return change < 0 ? "-" : "";
  }

  /**
   * ARGB to RGBA.
   */
  public static int argbToRgba(int argb) {
    // Rotating moves the alpha byte to the end, e.g. 0x80FF0000 becomes 0xFF000080.
    return Integer.rotateLeft(argb, 8);
  }
}

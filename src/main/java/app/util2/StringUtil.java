/*
 * Null-safe emptiness check, numeric stripping and percent formatting with the US locale.
 */
package app.util2;

import java.util.Locale;

public final class StringUtil {
  private StringUtil() {
  }

  public static boolean isEmptyOrNull(String value) {
    return value == null || value.isEmpty();
  }

  /**
   * Keeps the digits and the decimal point ("$10" gives "10").
   */
  public static String stripNonNumeric(String value) {
    // Only ASCII digits and dots remain, so "-1,234.5" becomes "1234.5", losing the sign and
    // commas.
    return value.replaceAll("[^0-9.]", "");
  }

  public static String formatPercent1(double percent) {
    // "%%" prints a literal percent sign, and the US locale keeps the dot: 12.345 gives "12.3%".
    return String.format(Locale.US, "%.1f%%", percent);
  }

  public static String formatPercent2(double percent) {
    return String.format(Locale.US, "%.2f%%", percent);
  }

  public static String formatIntPercent(int percent) {
    return percent + "%";
  }
}

/*
 * Builds DecimalFormat objects with a set count of decimals, required or optional, always with US
 * symbols.
 */
package app.util2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class NumberFormats {
  private NumberFormats() {
  }

  /**
   * Exactly the given number of decimals ("0.00").
   */
  public static DecimalFormat getZeroFormat(int digits) {
    return create(digits, '0');
  }

  /**
   * Up to the given number of decimals ("0.##").
   */
  public static DecimalFormat getHashFormat(int digits) {
    return create(digits, '#');
  }

  private static DecimalFormat create(int digits, char digit) {
    StringBuilder pattern = new StringBuilder("0");
    // Zero or negative digits give the integer pattern "0"; 2 gives "0.00" or "0.##".
    if (digits > 0) {
      pattern.append('.');
      for (int i = 0; i < digits; i++) {
        pattern.append(digit);
      }
    }
    // US symbols keep the decimal separator a dot whatever the device locale.
    return new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
  }
}

/*
 * Formats prices with a DecimalFormat from NumberFormats.getZeroFormat, using precision 6 by
 * default. setPrecision records the precision and replaces the format in one step.
 */
package app.expiration;

import app.util2.NumberFormats;

import java.text.DecimalFormat;

public final class PriceFormatter {

  public int precision;

  public DecimalFormat formatter;

  public PriceFormatter() {
    setPrecision(6);
  }

  public final void setPrecision(int precision) {
    this.precision = precision;
    formatter = NumberFormats.getZeroFormat(precision);
  }

  public String format(double price) {
    return formatter.format(price);
  }
}

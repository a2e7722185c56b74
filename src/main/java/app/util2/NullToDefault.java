/*
 * Unboxes nullable numbers, turning null into zero, so a missing Double or Integer reads as 0.
 */
package app.util2;

public final class NullToDefault {
  private NullToDefault() {
  }

  public static double toDoubleOrZero(Double value) {
    return value == null ? 0 : value;
  }

  public static int toIntOrZero(Integer value) {
    return value == null ? 0 : value;
  }
}

/*
 * Holds one constant integer resource id for the refresh spin duration.
 */
package app.resources.styles;

public final class IntegerResIds {
  public static final int refreshSpinDurationId;

  static {
    refreshSpinDurationId = 2131230722;
  }
}

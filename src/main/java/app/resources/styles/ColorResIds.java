package app.resources.styles;

public final class ColorResIds {
  public static final int accentColorId;

  static {
    // Generated resource id; it must match the packaged resources.
    accentColorId = 2131230722;
  }
}

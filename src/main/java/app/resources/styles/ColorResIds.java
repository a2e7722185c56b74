package app.resources.styles;

public final class ColorResIds {
  public static final int themeAccentColorId;

  static {
    // Generated resource id; it must match the packaged resources.
    themeAccentColorId = 2131230722;
  }
}

package app.resources.ids;

public final class TextResIds {
  public static final int titleTextId;

  public static final int subtitleTextId;

  public static final int hintTextId;

  public static final int errorTextId;

  static {
    // Generated resource ids; each must match the packaged string resources.
    titleTextId = 2131492868;
    subtitleTextId = 2131492875;
    hintTextId = 2131492905;
    errorTextId = 2131492960;
  }
}

package app.resources.ids;

public final class ButtonResIds {
  public static final int buttonId;

  static {
    // Generated resource id; it must match the packaged resources or lookups fail.
    buttonId = 2131296256;
  }
}

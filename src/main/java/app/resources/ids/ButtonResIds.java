package app.resources.ids;

public final class ButtonResIds {
  public static final int doneButtonId;

  static {
    // Generated resource id; it must match the packaged resources or lookups fail.
    doneButtonId = 2131296256;
  }
}

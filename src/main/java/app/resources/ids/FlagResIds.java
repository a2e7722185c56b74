package app.resources.ids;

public final class FlagResIds {
  public static final int selectionFlagId;

  static {
    // Generated resource id; it must match the packaged resources or lookups fail.
    selectionFlagId = 2131099669;
  }
}

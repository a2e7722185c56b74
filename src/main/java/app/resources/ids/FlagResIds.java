package app.resources.ids;

public final class FlagResIds {
  public static final int flagId;

  static {
    // Generated resource id; it must match the packaged resources or lookups fail.
    flagId = 2131099669;
  }
}

package app.resources;

public final class ResourceId {
  public static final int resId = 2131165323;
}

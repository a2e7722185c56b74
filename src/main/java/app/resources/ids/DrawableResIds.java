/*
 * Holds one constant drawable resource id for the avatar placeholder.
 */
package app.resources.ids;

public final class DrawableResIds {
  public static final int avatarPlaceholderId;

  static {
    avatarPlaceholderId = 2131099669;
  }
}

/*
 * Holds a single fixed integer resource id as the constant rootId.
 */
package app.resources;

public final class ResourceId {
  public static final int rootId = 2131165323;
}

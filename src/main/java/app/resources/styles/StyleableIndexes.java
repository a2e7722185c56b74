/*
 * Fixed attribute id arrays, together with index constants that select entries by their position
 * in those arrays.
 */
package app.resources.styles;

public final class StyleableIndexes {
  public static final int mslMaxWidthIndex;

  public static final int mslMaxHeightIndex;

  public static final int msvMaxWidthIndex;

  public static final int msvMaxHeightIndex;

  public static final int cornerRadiusIndex;

  public static final int[] leftAttrs;

  public static final int[] maxSizeLinearLayoutAttrs;

  public static final int[] maxSizeViewAttrs;

  public static final int[] gravityAttrs;

  public static final int[] roundedLinearLayoutAttrs;

  static {
    // Each index points into the matching attrs array below; the max width and height pairs share
    // indexes 0 and 1.
    mslMaxWidthIndex = 0;
    mslMaxHeightIndex = 1;
    msvMaxWidthIndex = 0;
    msvMaxHeightIndex = 1;
    // The single-entry arrays can only be read at index 0, which is the value cornerRadiusIndex
    // holds.
    cornerRadiusIndex = 0;
    // The order of entries matters: swapping two entries changes what index 0 and index 1 read.
    leftAttrs =
        new int[] {
            2130903050,
            2130903053,
        };
    maxSizeLinearLayoutAttrs =
        new int[] {
            2130903049,
            2130903052,
        };
    maxSizeViewAttrs =
        new int[] {
            2130903051,
            2130903054,
        };
    gravityAttrs =
        new int[] {
            2130903045,
        };
    roundedLinearLayoutAttrs =
        new int[] {
            2130903044,
        };
  }
}

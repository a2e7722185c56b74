package app.resources.styles;

public final class StyleableIndexes {
  public static final int leftIndex;

  public static final int rightIndex;

  public static final int topIndex;

  public static final int bottomIndex;

  public static final int defaultIndex;

  public static final int[] leftAttrs;

  public static final int[] rightAttrs;

  public static final int[] topAttrs;

  public static final int[] gravityAttrs;

  public static final int[] sizeAttrs;

  static {
    // Each index points into the matching attrs array below; left/right and top/bottom pairs share
    // indexes 0 and 1.
    leftIndex = 0;
    rightIndex = 1;
    topIndex = 0;
    bottomIndex = 1;
    defaultIndex = 0;
    // Array order must match the index constants above.
    leftAttrs =
        new int[] {
            2130903050,
            2130903053,
        };
    rightAttrs =
        new int[] {
            2130903049,
            2130903052,
        };
    topAttrs =
        new int[] {
            2130903051,
            2130903054,
        };
    gravityAttrs =
        new int[] {
            2130903045,
        };
    sizeAttrs =
        new int[] {
            2130903044,
        };
  }
}

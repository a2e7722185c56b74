package app.ids;

/**
 * Titles of the sell controller's close button, for one position and for several.
 */
public final class CloseButtonTextIds {
    /**
     * Raw generated ids; they must match the packaged string resources.
     */
    public static final int closePositionTextId = 2131492876;
    public static final int closePositionsTextId = 2131492877;
}

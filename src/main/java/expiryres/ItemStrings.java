package expiryres;

import com.cytezo.R;

/**
 * Titles of the closed-asset card.
 */
public final class ItemStrings {
    /**
     * Two alternative titles; both string resources must exist for this to compile.
     */
    public static final int nextStartTitle = R.string.asset_opens_in;
    public static final int noNextStartTitle = R.string.asset_closed;
}

package expiryres;

import com.cytezo.R;

/**
 * View ids of the closed-asset card.
 */
public final class ItemViewIds {
    /**
     * Each id must be present in expiry_item for a lookup there to find it.
     */
    public static final int image = R.id.expiryImage;
    public static final int title = R.id.expiryTitle;
    public static final int timer = R.id.expiryTimer;
}

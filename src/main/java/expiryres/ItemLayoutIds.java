package expiryres;

import com.cytezo.R;

/**
 * Layout of the closed-asset card.
 */
public final class ItemLayoutIds {
    /**
     * Alias of the generated id; renaming the layout resource means changing it here.
     */
    public static final int expiryItem = R.layout.expiry_item;
}

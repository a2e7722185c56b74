package app.resids.items;

import com.cytezo.R;

/**
 * Layouts of the expiration screen: its entry row, the screen, its header row and a strike row.
 */
public final class ItemResIds {

    public static final int expirationItemId = R.layout.expiration_item;
    public static final int expirationScreenId = R.layout.expiration_screen;
    public static final int expirationHeaderId = R.layout.expiration_header;
    public static final int strikeItemId = R.layout.strike_item;
}

package app.resids.items;

import com.cytezo.R;

/**
 * Layouts of the expiration screen: its entry row, the screen, its header row and a strike row.
 */
public final class ItemResIds {

    public static final int firstResId = R.layout.expiration_item;
    public static final int secondResId = R.layout.expiration_screen;
    public static final int thirdResId = R.layout.expiration_header;
    public static final int fourthResId = R.layout.strike_item;
}

package app.resources.styles;

import com.cytezo.R;

/**
 * Colours of the trade amount, tradable or not.
 */
public final class StyleIds {
    public static final int amountAvailable = R.color.text_primary;
    /**
     * Unavailable amounts reuse the loss colour that ChangeUtil gives a negative change.
     */
    public static final int amountUnavailable = R.color.change_negative;
}

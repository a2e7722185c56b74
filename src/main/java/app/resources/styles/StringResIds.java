package app.resources.styles;

import com.cytezo.R;

/**
 * Hint shown while no expiration is chosen.
 */
public final class StringResIds {
    /**
     * A string resource id; resolve it through the resources before showing the hint.
     */
    public static final int expiryHint = R.string.expiry_hint;
}

package app.resources.styles;

import com.cytezo.R;

/**
 * Slide distance of the right panel's switch.
 */
public final class StyleDimens {
    /**
     * Shares slide_offset with DimenIds.switchOffset; editing the dimension moves both switches.
     */
    public static final int transitionOffset = R.dimen.slide_offset;
}

package app.resources.styles;

import com.cytezo.R;

/**
 * Slide distance of the Call/Put row switch.
 */
public final class DimenIds {
    /**
     * Same dimension as StyleDimens.transitionOffset, so both switches slide equally far.
     */
    public static final int switchOffset = R.dimen.slide_offset;
}

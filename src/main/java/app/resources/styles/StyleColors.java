package app.resources.styles;

import com.cytezo.R;

/**
 * Colours of a strike price: the leading digits and the last three.
 */
public final class StyleColors {
    /**
     * primary matches ColorIds.activeColor; accent matches StyleResIds.accentColorId.
     */
    public static final int primary = R.color.text_primary;
    public static final int accent = R.color.accent;
}

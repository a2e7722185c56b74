package app.resources.styles;

import com.cytezo.R;

/**
 * Text colours of the sell controller.
 */
public final class ColorIds {
    /**
     * activeColor and textColor share text_primary; changing one alias leaves the other as is.
     */
    public static final int activeColor = R.color.text_primary;
    public static final int inactiveColor = R.color.text_secondary;
    public static final int textColor = R.color.text_primary;
}

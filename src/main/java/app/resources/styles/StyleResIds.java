package app.resources.styles;

import com.cytezo.R;

/**
 * Accent colour of the account id in the account menu.
 */
public final class StyleResIds {
    /**
     * The same colour resource as StyleColors.accent.
     */
    public static final int accentColorId = R.color.accent;
}

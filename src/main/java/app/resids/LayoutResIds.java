package app.resids;

import com.cytezo.R;

/**
 * Layout of the support screen.
 */
public final class LayoutResIds {
    public static final int supportScreenId = R.layout.support_screen;
}

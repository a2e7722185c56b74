package resources;

import com.cytezo.R;

/**
 * Names of the strike selection modes.
 */
public final class StrikeTexts {
    /**
     * One name per mode; a new mode needs a string here too.
     */
    public static final int manually = R.string.strike_manually;
    public static final int closest = R.string.strike_closest;
    public static final int spot = R.string.strike_spot;
}

/*
 * Gives the calculator the resource id of its balance label text.
 */
package app.trading;

import com.cytezo.R;

public final class StringIds {
    public static final int stringBalanceLabel = R.string.stringBalanceLabel;
}

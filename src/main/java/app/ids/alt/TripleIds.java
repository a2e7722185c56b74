/*
 * Exposes three view ids from the generated R class as int constants.
 */
package app.ids.alt;

import com.cytezo.R;

public final class TripleIds {
    public static final int firstId = R.id.firstId2;
    public static final int secondId = R.id.secondId2;
     public static final int thirdId = R.id.thirdId;
}

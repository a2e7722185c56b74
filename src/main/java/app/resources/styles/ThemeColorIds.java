package app.resources.styles;

import com.cytezo.R;

/**
 * Colours of the balance types: real, practice and any other.
 */
public final class ThemeColorIds {
    /**
     * In the class note's order: normal for real, training for practice, default otherwise.
     */
    public static final int normalColorId = R.color.green;
    public static final int trainingColorId = R.color.orange;
    public static final int defaultColorId = R.color.white;
}

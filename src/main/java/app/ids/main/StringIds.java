package app.ids.main;

import com.cytezo.R;

/**
 * Launch splash title: a format and its argument.
 */
public final class StringIds {
    /**
     * Format for the splash title; appNameId supplies its argument.
     */
    public static final int splashTitleFormatId = R.string.splash_title;
    public static final int appNameId = R.string.app_name;
}

package texts;

import com.cytezo.R;

/**
 * Terms link: a path prefix (may be empty) and the URL format, which takes the base URL, the
 * prefix and the regulated flag.
 */
public final class TermsTexts {
    public static final int prefixRes = R.string.terms_prefix;
    /**
     * Holds a resource id, not the text, so it must be resolved against a Context before
     * formatting.
     */
    public static final int formatRes = R.string.terms_url;
}

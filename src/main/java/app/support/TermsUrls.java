/*
 * Builds the terms page URL from a format resource, choosing the base URL and flag from the
 * regulated setting.
 */
package app.support;

import app.services.UiUtils;

import endpoints.ApiUrls;

import texts.TermsTexts;

public class TermsUrls {

    /**
     * A non-empty resource gets a trailing slash, so "en" becomes "en/", while an empty one stays
     * empty.
     */
    public static String getPrefix() {
        String prefix = UiUtils.getString(TermsTexts.prefixRes);
        if (!prefix.isEmpty()) {
            prefix += "/";
        }

        return prefix;
    }

    /**
     * Fills the format with base URL, prefix and the flag as "true" or "false", in that order.
     */
    public static String buildUrl(boolean isRegulated) {
        String baseUrl = ApiUrls.webOrRegulatedUrl(isRegulated);

        return UiUtils.getFormattedString(
                TermsTexts.formatRes,
                baseUrl,
                getPrefix(),
                String.valueOf(isRegulated)
        );
    }
}

/*
 * Parses a double, returning null instead of throwing when the text is malformed.
 */
package app.util;

public final class NumberParser {
    public static Double parseDoubleOrNull(String str) {
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException unused) {
            return null;
        }
    }
}

/*
 * Static accessors for amount and keyboard settings kept in PrefsStore, each read with a fixed
 * default. The last amount is stored as text, and the recent amounts are stored as one
 * bullet-separated string that getLastAmounts parses and setLastAmount rewrites.
 */
package app.prefs;

import android.text.TextUtils;

import app.util.PrefsStore;

import java.util.LinkedList;

public class AmountPrefs {
    private static final int RECENT_AMOUNTS = 5;

    public static String getCoefficient() {
        return PrefsStore.getString("COEFFICIENT", "2.0");
    }

    public static void clearFirstLaunch() {
        PrefsStore.putBoolean("FIRST_LAUNCH_KEYBOARD", false);
    }

    public static double getLastAmount() {
        String stored = PrefsStore.getString("LAST_AMOUNT", "0");
        try {
            return Double.parseDouble(stored);
        } catch (NumberFormatException e) {
            return 0.0d;
        }
    }

    public static LinkedList<Double> getLastAmounts() {
        LinkedList<Double> amounts = new LinkedList<>();
        try {
            String lastAmountsVal = PrefsStore.getString("LAST_AMOUNTS", "");
            // With nothing stored, split yields one empty string, parseDouble throws, and the list
            // falls back to the single last amount; a bad entry stops parsing but keeps the
            // amounts read before it.
            for (String amount : lastAmountsVal.split("\\•")) {
                amounts.add(Double.parseDouble(amount));
            }
        } catch (NumberFormatException e) {
        }
        if (amounts.size() == 0) {
            amounts.add(getLastAmount());
        }
        return amounts;
    }

    public static boolean isModeAmountKeyboard() {
        return PrefsStore.getBoolean("MODE_AMOUNT_KEYBOARD", false);
    }

    public static boolean isFirstLaunchKeyboard() {
        // Reads true until clearFirstLaunch writes false.
        return PrefsStore.getBoolean("FIRST_LAUNCH_KEYBOARD", true);
    }

    public static boolean isKeyboardPresetType() {
        return PrefsStore.getBoolean("KEYBOARD_PRESET_TYPE", true);
    }

    public static void setCoefficient(String amount) {
        PrefsStore.putString("COEFFICIENT", amount);
    }

    public static void setKeyboardPresetType(boolean state) {
        PrefsStore.putBoolean("KEYBOARD_PRESET_TYPE", state);
    }

    /**
     * Also puts the amount first among the recent amounts, without repeats, keeping at most
     * RECENT_AMOUNTS of them.
     */
    public static void setLastAmount(double amount) {
        // Written first so that, when no recent list exists yet, the fallback in getLastAmounts
        // already returns this amount rather than the previous one.
        PrefsStore.putString("LAST_AMOUNT", Double.toString(amount));
        LinkedList<Double> amounts = getLastAmounts();
        // Example: stored "5.0•10.0" with amount 10 gives [5.0] after the first equal entry is
        // removed, then [10.0, 5.0], which is saved as "10.0•5.0".
        amounts.remove(amount);
        amounts.addFirst(amount);
        PrefsStore.putString("LAST_AMOUNTS",
                TextUtils.join("•", amounts.subList(0, Math.min(amounts.size(), RECENT_AMOUNTS))));
    }

    public static void setModeAmountKeyboard(boolean state) {
        PrefsStore.putBoolean("MODE_AMOUNT_KEYBOARD", state);
    }
}

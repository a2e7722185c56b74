/*
 * Static helpers that turn amounts into display strings and convert between account currency and a
 * USD basis using a ConversionCurrency's rates. Each format call first renders the number as text
 * and then puts that text into a printf-style mask under Locale.US, so masks must take the number
 * with %s. getMask and getDealLimits give defaults when no currency is known, and getUsdRate gives
 * a rate of 1.
 */
package com.cytezo.core.api.account;

import account.AccountState;

import app.util2.ChangeUtil;
import app.util2.NullToDefault;
import app.util2.NumberFormats;

import java.util.Locale;

public class AmountFormatter {

    public static String formatPlain(String mask, Double amount) {
        // The number is already a string here, so the mask's own formatting only positions it;
        // Locale.US keeps the mask step independent of device locale.
        return String.format(Locale.US, mask, formatPlainNumber(amount));
    }

    public static String formatCompact(String mask, Double amount) {
        return String.format(Locale.US, mask, formatCompactNumber(amount));
    }

    public static String formatConverted(Double amount, String currentBalanceMask, Double currentBalanceUsdRate) {
        Double fixedAmount = divide(currentBalanceUsdRate, amount);
        return formatPlain(currentBalanceMask, fixedAmount);
    }

    public static String formatPlainNumber(Double amount) {
        return NumberFormats.getZeroFormat(2).format(amount);
    }

    public static String formatCompactNumber(Double amount) {
        return NumberFormats.getHashFormat(2).format(amount);
    }

    public static String formatSigned(String commonMask, Double amount) {
        // The sign from ChangeUtil goes in front of the mask and only the magnitude is formatted,
        // so the sign is not rendered twice.
        String mask = ChangeUtil.getChangeSign(amount) + commonMask;
        Double fixedAmount = Math.abs(amount);
        return formatPlain(mask, fixedAmount);
    }

    public static Double divide(Double dividend, Double divisor) {
        // Unboxes both operands, so a null argument throws NullPointerException; a zero divisor
        // follows double rules and yields Infinity or NaN, not an exception.
        return dividend / divisor;
    }

    public static Double toBaseCurrency(Double nullableAmount) {
        // Divides by the per-unit USD rate of the account's current currency, e.g. amount 50 at
        // rate 0.005 gives 10000.
        Double rate = getUsdRate(AccountState.getCurrentCurrency());
        return AmountFormatter.divide(nullableAmount, rate);
    }

    public static String getMask(ConversionCurrency cur) {
        if (cur == null) {
            return "%s";
        }
        return cur.getMaskOrDefault();
    }

    public static double[] getDealLimits(ConversionCurrency cur) {
        Double minDealAmount = null;
        Double maxDealAmount = null;

        if (cur != null) {
            // When a currency exists, its getters already replace missing limits with 1 and
            // Double.MAX_VALUE; only a null currency leads to {0, 0}.
            minDealAmount = cur.getMinDealAmount();
            maxDealAmount = cur.getMaxDealAmount();
        }
        return new double[]{
                NullToDefault.toDoubleOrZero(minDealAmount),
                NullToDefault.toDoubleOrZero(maxDealAmount)
        };
    }

    public static Double getUsdRate(ConversionCurrency cur) {
        // Rate is per single unit: rateUsd 0.5 with unit 100 gives 0.005; any missing piece or
        // null currency falls back to 1.
        if (cur != null && cur.rateUsd != null && cur.unit != null)
            return cur.rateUsd / cur.unit;
        return 1d;
    }
}

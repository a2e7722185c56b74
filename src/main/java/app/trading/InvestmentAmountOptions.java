/*
 * On construction, builds two label lists for the investment amount picker. One holds the stored
 * last amounts, formatted for the current currency. The other holds presets: fractions of a
 * maximum amount that is limited by the balance and the deal limits.
 */
package app.trading;

import account.AccountState;
import app.prefs.AmountPrefs;

import com.cytezo.core.api.account.AmountFormatter;
import com.cytezo.core.api.account.Balance;
import com.cytezo.core.api.account.ConversionCurrency;

import java.util.ArrayList;
import java.util.List;

public class InvestmentAmountOptions {
    public List<String> amountOptions = new ArrayList<>();
    public List<String> lastAmountLabels = new ArrayList<>();

    public double[] primaryFactors = {0.01, 0.02, 0.04, 0.05, 0.1, 0.2, 0.25, 0.4, 0.5, 1};
    public double[] secondaryFactors = {0.005, 0.01, 0.02, 0.04, 0.08, 0.1, 0.2, 0.3, 0.4, 0.5};

    public InvestmentAmountOptions() {
        ConversionCurrency currency = AccountState.getCurrentCurrency();

        List<Double> lastAmounts = AmountPrefs.getLastAmounts();
        for (Double lastAmount : lastAmounts) {
            lastAmountLabels.add(AmountFormatter.formatCompact(AmountFormatter.getMask(currency), lastAmount));
        }

        double[] limits = AmountFormatter.getDealLimits(currency);

        // A minimum deal limit of zero or less is treated as 1. The amount that picks the factor
        // set is the last stored amount, or that minimum when the stored amount is 0.
        double minAmount = limits[0] <= 0? 1: limits[0];
        double lastAmount = AmountPrefs.getLastAmount();
        double amount = lastAmount == 0? minAmount: lastAmount;

        double balance = Balance.getAmount(AccountState.getCurrentBalance());

        int factor = 100;

        // The balance is truncated to a multiple of step = 100 × minimum. For example, minimum 1
        // and balance 1234.5 give 1200, and a balance under one step still gives step.
        int step = (int)(minAmount * factor);

        double high = (int)balance / step * step;

        high = Math.max(high, step);

        // Caps that figure at the upper deal limit and truncates it to an int.
        int maxAmount = (int)(high > limits[1] ? limits[1] : high);

        double[] factors;

        // A last amount above a fifth of maxAmount, or a maxAmount of one step, selects the
        // primary set. For example, maxAmount 1200 and last amount 1 give the secondary options 6,
        // 12, 24, 48, 96, 120, 240, 360, 480, 600.
        if (amount > 0.2 * maxAmount || maxAmount <= step) {
            factors = primaryFactors;
        } else {
            factors = secondaryFactors;
        }

        for (int i = 0; i < factors.length; ++i) {
            double option = factors[i] * maxAmount;
            // Options below the minimum deal become the minimum, and options at or above the
            // maximum deal are left out.
            if (option < minAmount) {
                option = minAmount;
            }
            if (option < limits[1]) {
                amountOptions.add(AmountFormatter.formatCompact(AmountFormatter.getMask(currency), Math.floor(option)));
            }
        }
    }
}

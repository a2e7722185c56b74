/*
 * Mutable holder for a quote amount, its lower and upper bounds and a label, updated in place.
 */
package com.cytezo.core.api.entry;

public class QuoteData {

    public volatile double amount;
    public volatile double lowerBound;
    public volatile double upperBound;
    public volatile String label;

    public QuoteData(double amount, double lowerBound, double upperBound, String label) {
        this.amount = amount;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.label = label;
    }

    /**
     * Each field is volatile on its own, so this is four separate writes; a reader running
     * alongside can see some new and some old values.
     */
    public void update(double amount, double lowerBound, double upperBound, String label) {
        this.amount = amount;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.label = label;
    }

    public static double getAmount(QuoteData target){
        return target == null ? 0 : target.amount;
    }
}

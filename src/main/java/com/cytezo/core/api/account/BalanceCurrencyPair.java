package com.cytezo.core.api.account;

/**
 * Plain holder pairing a balance with its currency and display text; any field may be null.
 */
public class BalanceCurrencyPair {
    public Balance balance;
    public ConversionCurrency currency;
    public String text;

    public BalanceCurrencyPair(Balance balance, ConversionCurrency currency, String text) {
        this.balance = balance;
        this.currency = currency;
        this.text = text;
    }

}

/*
 * Gson model of a currency with its rates, display mask and deal limits. Getters fill missing
 * values: the mask becomes "%s", the minimum deal 1 and the maximum Double.MAX_VALUE.
 * AmountFormatter reads these. Equality and hashing use only currencyId, and toString gives the
 * name or an empty string for display.
 */
package com.cytezo.core.api.account;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Objects;

public class ConversionCurrency {
    @SerializedName("id")
    public Integer currencyId;
    @SerializedName("name")
    public String currencyName;
    @SerializedName("symbol")
    public String symbol;
    @SerializedName("rate")
    public Double rate;
    @SerializedName("unit")
    public Double unit;
    @SerializedName("rate_usd")
    public Double rateUsd;
    @SerializedName("mask")
    public String mask;
    @SerializedName("minor_units")
    public Integer minorUnits;
    @SerializedName("min_deal_amount")
    private Double minDealAmount;
    @SerializedName("max_deal_amount")
    private Double maxDealAmount;

    public String getMaskOrDefault() {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to a mask that prints the
        // number unchanged.
        if (TextUtils.isEmpty(mask))
            return "%s";

        return mask;
    }

    public Double getMaxDealAmount() {
        // A missing maximum means no upper limit in practice.
        if (maxDealAmount == null)
            return Double.MAX_VALUE;

        return maxDealAmount;
    }

    public Double getMinDealAmount() {
        if (minDealAmount == null)
            return 1d;
        return minDealAmount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConversionCurrency entity = (ConversionCurrency) o;
        // Objects.equals makes two currencies with null ids equal to each other.
        return Objects.equals(currencyId, entity.currencyId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(currencyId);
    }

    @Override
    public String toString() {
        return currencyName == null ? "" : currencyName;
    }

    /**
     * Concrete list subclass so Gson can read a JSON array of currencies without a type token.
     */
    public static class List extends ArrayList<ConversionCurrency> {
    }
}

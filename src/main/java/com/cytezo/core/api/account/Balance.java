/*
 * Gson model of one account balance, with null-safe static accessors that return -1,
 * UNKNOWN_BALANCE_TYPE or 0 when given null. Two balances are equal when their ids match, whatever
 * their amounts. The nested list type gives Gson a concrete class for a JSON array of balances,
 * and AccountBalance wraps a user's current balance.
 */
package com.cytezo.core.api.account;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Balance {
    @SerializedName("id")
    public long balanceId = -1;
    @SerializedName("index")
    public long balanceIndex = -1;
    @SerializedName("type")
    public BalanceType type = BalanceType.UNKNOWN_BALANCE_TYPE;
    @SerializedName("amount")
    public double amount = 0;
    @SerializedName("auth_amount")
    public double authAmount = 0;
    @SerializedName("currency")
    public String currency = "";

    public static long getBalanceId(Balance balance) {
        return balance == null ? -1 : balance.balanceId;
    }

    public static BalanceType getType(Balance balance) {
        return balance == null ? BalanceType.UNKNOWN_BALANCE_TYPE : balance.type;
    }

    public static double getAmount(Balance balance) {
        return balance == null ? 0 : balance.amount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Balance balance = (Balance) o;
        // Identity is the id alone, so a refreshed copy with a new amount still equals the old one
        // in sets and maps.
        return balanceId == balance.balanceId;
    }

    @Override
    public int hashCode() {
        // Same mixing of high and low 32 bits as Long.hashCode, consistent with id-only equality.
        return (int) (balanceId ^ (balanceId >>> 32));
    }

    public static class BalanceListResponse extends ArrayList<Balance> {
        public BalanceListResponse() {

        }
    }

    public static class AccountBalance {
        @SerializedName("id")
        public long recordId = -1;
        @SerializedName("user_id")
        public long userId = -1;
        @SerializedName("current_balance")
        public Balance currentBalance;
    }
}

/*
 * Gson model of one digital option position as the server sends it, with accessors the chart and
 * lists read. Many getters are aliases that return the same field under other names. status drives
 * the open, closed and disabled checks, and the profit figures are derived from closeProfit over
 * invest. The margin-style getters return fixed zeros. equals and hashCode use the id alone, so a
 * lookup with any version finds the same entry in a set or map.
 */
package com.cytezo.core.api.entry;

import com.google.gson.annotations.SerializedName;
import com.cytezo.core.api.model.InstrumentType;

import app.util2.NullToDefault;

/**
 * A digital option position; times are in milliseconds, the period in seconds. Versions of one
 * position share its id, and are equal.
 */
public class Position {

    /**
     * Marks a restart of the position stream; compared by identity.
     */
    public static final Position EMPTY = new Position();
    /**
     * The same instance as EMPTY, so an identity check against either name matches.
     */
    public static final Position RESET = EMPTY;

    @SerializedName("id")
    public long id;

    @SerializedName("version")
    public long version;

    @SerializedName("active_id")
    public int activeId;

    /**
     * Defaults to UNKNOWN, so a field missing from the JSON leaves a value here instead of null.
     */
    @SerializedName("instrument_type")
    public InstrumentType instrumentType = InstrumentType.UNKNOWN;

    /**
     * The option symbol bought: a strike's call or put.
     */
    @SerializedName("instrument_id")
    public String instrumentId;

    @SerializedName("underlying")
    public String underlying;

    @SerializedName("direction")
    public String direction;

    /**
     * "open" or "closed".
     */
    @SerializedName("status")
    public String status;

    @SerializedName("open_time")
    public long openTime;

    @SerializedName("close_time")
    public long closeTime;

    @SerializedName("expiration_time")
    public long expirationTime;

    @SerializedName("period")
    public long period;

    @SerializedName("open_quote")
    public double openQuote;

    @SerializedName("close_quote")
    public double closeQuote;

    /**
     * The amount invested, in the account currency; it is the divisor of getPnlRatio.
     */
    @SerializedName("invest")
    public double invest;

    /**
     * What a win returns.
     */
    @SerializedName("payout")
    public Double payout;

    /**
     * The profit of a win while open, the result once closed.
     */
    @SerializedName("profit")
    public Double profit;

    /**
     * Returned less invested, once closed.
     */
    @SerializedName("close_profit")
    public Double closeProfit;

    @SerializedName("user_balance_id")
    public long userBalanceId;

    /**
     * 1 for a real balance, 4 for practice.
     */
    @SerializedName("user_balance_type")
    public int userBalanceType;

    @SerializedName("user_id")
    public long userId;

    /**
     * When the chart last got this position, in seconds.
     */
    public transient volatile double updatedAt;

    public boolean isOpen() {
        // Null-safe: a missing or unexpected status is neither open nor closed.
        return "open".equals(status);
    }

    public boolean isClosed() {
        return "closed".equals(status);
    }

    /**
     * A closed deal takes no taps.
     */
    public boolean isDisabled() {
        return isClosed();
    }

    public boolean isReal() {
        // Any type other than 1 counts as not real, including 0 when the field is absent.
        return userBalanceType == 1;
    }

    public String getId() {
        return String.valueOf(id);
    }

    public int getActiveId() {
        return activeId;
    }

    public int getAssetId() {
        return activeId;
    }

    public int getUnderlyingId() {
        return activeId;
    }

    public InstrumentType getInstrumentType() {
        return instrumentType;
    }

    public String getTitle() {
        return underlying;
    }

    public String getDirection() {
        return direction;
    }

    public String getStatus() {
        return status;
    }

    public long getExpiration() {
        return expirationTime;
    }

    public long getExpirationMillis() {
        return expirationTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public long getOpenTime() {
        return openTime;
    }

    public long getOpenTimeMillis() {
        return openTime;
    }

    public long getCreateTime() {
        return openTime;
    }

    public long getCreatedAt() {
        return openTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public long getPeriod() {
        return period;
    }

    public long getPeriodSeconds() {
        return period;
    }

    /**
     * Zero until the chart sets it; transient, so Gson neither reads nor writes it.
     */
    public double getUpdatedAt() {
        return updatedAt;
    }

    public double getOpenPrice() {
        return openQuote;
    }

    public double getOpenRate() {
        return openQuote;
    }

    public double getRate() {
        return openQuote;
    }

    public double getCloseRate() {
        return closeQuote;
    }

    public Double getAmount() {
        // Autoboxed from the primitive invest, so it is never null, unlike getPayout and
        // getProfit.
        return invest;
    }

    public double getInvested() {
        return invest;
    }

    public long getInvestedMicros() {
        // Millionths by rounding, for example 10.5 gives 10500000; Math.round saturates at
        // Long.MAX_VALUE for very large amounts.
        return Math.round(invest * 1000000);
    }

    public Double getPayout() {
        return payout;
    }

    public Double getProfit() {
        return profit;
    }

    public Double getClosedProfit() {
        return closeProfit;
    }

    /**
     * The realised profit; 0 while open.
     */
    public double getPnl() {
        // A missing closeProfit reads as 0, so both open positions and closed ones without the
        // field give 0.
        return NullToDefault.toDoubleOrZero(closeProfit);
    }

    public double getProfitAmount() {
        return getPnl();
    }

    public double getPnlRatio() {
        // Avoids dividing by zero; for example closeProfit 5 on invest 20 gives 0.25, which
        // getPnlPercent turns into 25.
        return invest == 0 ? 0 : getPnl() / invest;
    }

    public double getPnlPercent() {
        return getPnlRatio() * 100;
    }

    public long getAccountId() {
        return userBalanceId;
    }

    public long getUserId() {
        return userId;
    }

    // A digital option has no margin-trading terms: the chart gets zeros for them.

    public boolean isAutoClose() {
        return false;
    }

    public boolean isTrailing() {
        return false;
    }

    public double getCurrentRate() {
        return 0;
    }

    public double getCurrentPrice() {
        return 0;
    }

    public double getStopLoss() {
        return 0;
    }

    public double getTakeProfit() {
        return 0;
    }

    public double getMargin() {
        return 0;
    }

    public double getSwap() {
        return 0;
    }

    public double getCommission() {
        return 0;
    }

    public double getVolume() {
        return 0;
    }

    public double getPriceStep() {
        return 0;
    }

    public double getTickSize() {
        return 0;
    }

    public double getPipSize() {
        return 0;
    }

    public int getRefundFlags() {
        return 0;
    }

    public double getNotionalValue() {
        return 0;
    }

    public double getSpread() {
        return 0;
    }

    public double getLimitPrice() {
        return 0;
    }

    public long getOrderId() {
        return 0;
    }

    public long getTradeId() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a plain Position.
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((Position) o).id;
    }

    @Override
    public int hashCode() {
        // Hashes the id only, which keeps it consistent with equals.
        return Long.hashCode(id);
    }
}

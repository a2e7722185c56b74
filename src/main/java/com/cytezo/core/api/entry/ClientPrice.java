package com.cytezo.core.api.entry;

import com.cytezo.core.api.model.InstrumentType;

/**
 * Price of one option symbol (a strike's call or put side), in percent of the payout: buying at
 * ask 40 pays 100 on a win, a 150% profit; selling gives the bid.
 */
public class ClientPrice {

    public final long instrumentIndex;
    public final int assetId;
    public final InstrumentType instrumentType;
    public final String symbol;
    /**
     * The key under which PriceCache keeps this price: the symbol.
     */
    public final String id;
    public final double ask;
    public final double bid;
    /**
     * The only mutable field. Volatile, so another thread reads the latest value.
     */
    public volatile long receivedAt;

    public ClientPrice(long instrumentIndex, int assetId, InstrumentType instrumentType,
                       String symbol, double ask, double bid) {
        this.instrumentIndex = instrumentIndex;
        this.assetId = assetId;
        this.instrumentType = instrumentType;
        this.symbol = symbol;
        // id and symbol are always the same string.
        this.id = symbol;
        this.ask = ask;
        this.bid = bid;
    }

    /**
     * The ask, or 0 without a price.
     */
    public static double priceOf(ClientPrice price) {
        return price == null ? 0 : price.ask;
    }

    /**
     * Profit in percent of the amount invested at the ask, or 0 without a usable price.
     */
    public static double profitOf(ClientPrice price) {
        // Ask 80 gives (100 - 80) * 100 / 80 = 25.
        return isUsable(price) ? (100 - price.ask) * 100 / price.ask : 0;
    }

    /**
     * Buying pays off only at an ask strictly between 0 and 100.
     */
    public static boolean isUsable(ClientPrice price) {
        // Keeps the divisions by ask finite. An ask of 0 or of 100 and above gives no profit.
        return price != null && price.ask > 0 && price.ask < 100;
    }

    /**
     * One quote for both sides of a strike: the dearer side, so the payout shown holds for either
     * direction; null when a side has no price.
     */
    public static ClientPrice combine(ClientPrice call, ClientPrice put) {
        if (call == null || put == null) return null;
        // The higher ask is the smaller payout. On equal asks the call side is kept.
        return call.ask >= put.ask ? call : put;
    }

    /**
     * What the amount returns on a win.
     */
    public double payoutFor(double amount) {
        // 10 at ask 40 returns 25. Ask 0 gives infinity, so check isUsable first.
        return amount * 100 / ask;
    }

    /**
     * The profit percent, rounded.
     */
    public int getProfitPercent() {
        // Rounds half up: 33.5 gives 34. An unusable price gives 0.
        return (int) Math.round(profitOf(this));
    }
}

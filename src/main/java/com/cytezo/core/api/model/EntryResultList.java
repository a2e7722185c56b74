/*
 * Wraps a list of positions as an EntryResult. Count, hasPositions, isActive and isAllowed all
 * come from the list's size, and equity sums the invested amounts. Value prices each position from
 * the shared PriceCache at call time. Nothing is cached, so each call reflects the current list
 * and prices.
 */
package com.cytezo.core.api.model;

import com.cytezo.core.api.entry.ClientPrice;
import com.cytezo.core.api.entry.Position;

import java.util.Collections;
import java.util.List;

import positions.PriceCache;

public class EntryResultList implements EntryResult {

    /**
     * Shared empty result: the three flags are false, count is zero, and value and equity are both
     * 0.0.
     */
    public static final EntryResultList EMPTY = new EntryResultList(Collections.emptyList());

    public final List<Position> positions;

    public EntryResultList(List<Position> positions) {
        this.positions = positions;
    }

    @Override
    public boolean hasPositions() {
        return !positions.isEmpty();
    }

    @Override
    public boolean isActive() {
        return hasPositions();
    }

    @Override
    public boolean isAllowed() {
        return hasPositions();
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    /**
     * Each position sells at its option's bid: payout * bid / 100, less the amount invested.
     */
    @Override
    public Double getValue() {
        double value = 0;
        for (Position position : positions) {
            ClientPrice price = PriceCache.getInstance().getPrice(position.instrumentId);
            // One missing price or payout makes the whole total null rather than a partial sum.
            if (price == null || position.getPayout() == null) return null;
            // For example, payout 180, bid 60 and invested 100 give 180 * 60 / 100 - 100 = 8.
            value += position.getPayout() * price.bid / 100 - position.getInvested();
        }
        return value;
    }

    @Override
    public Double getEquity() {
        double equity = 0;
        for (Position position : positions) {
            equity += position.getInvested();
        }
        return equity;
    }

    @Override
    public List<Position> getPositions() {
        return positions;
    }
}

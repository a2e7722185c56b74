package com.cytezo.core.api.model;

import com.cytezo.core.api.entry.Position;

import java.util.List;

/**
 * Open positions of one instrument and expiration, with their totals.
 */
public interface EntryResult {
    boolean hasPositions();

    boolean isActive();

    boolean isAllowed();

    int getCount();

    /**
     * Profit or loss if all were sold now, or null while a price is unknown.
     */
    Double getValue();

    /**
     * The total amount invested.
     */
    Double getEquity();

    /**
     * The positions the count and both totals are taken over.
     */
    List<Position> getPositions();
}

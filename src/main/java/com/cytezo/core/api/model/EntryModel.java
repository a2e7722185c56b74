package com.cytezo.core.api.model;

import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.Timeframe;

/**
 * Answers which open positions an instrument has at one expiration.
 */
public interface EntryModel {
    /**
     * The timeframe selects which expiration's positions match.
     */
    EntryResult find(Instrument instrument, Timeframe timeframe);
}

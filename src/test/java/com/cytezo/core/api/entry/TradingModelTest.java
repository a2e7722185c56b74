/*
 * Checks how the trading entry models read from JSON with Gson and what their accessors and static
 * helpers derive from them. The position helper builds one position as JSON text. Only the id,
 * version, instrument type and status change between calls; the times, stake, payout and profit
 * are fixed. The first test parses positions from a plain list and from a history page of raw
 * events. The second parses an option chain and turns it into quotes keyed by symbol.
 */
package com.cytezo.core.api.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import api.portfolio.OptionChain;
import api.portfolio.PositionsPage;
import api.portfolio.PositionsResult;

import com.cytezo.core.api.model.InstrumentType;
import com.google.gson.Gson;

import java.util.Map;

import org.junit.Test;

public class TradingModelTest {

  static final Gson gson = new Gson();

  /**
   * The fixed fields make each assertion traceable: expiration_time 61000 with period 60, invest
   * 10, payout 25, close_profit -10, and user_balance_type 4, which the first test expects isReal
   * to reject.
   */
  static String position(long id, long version, String type, String status) {
    return "{\"id\":" + id + ",\"version\":" + version + ",\"active_id\":1,\"instrument_type\":\""
        + type + "\",\"instrument_id\":\"A1C\",\"direction\":\"call\",\"status\":\"" + status
        + "\",\"open_time\":1000,\"expiration_time\":61000,\"period\":60,\"invest\":10,"
        + "\"payout\":25,\"close_profit\":-10,\"user_balance_type\":4}";
  }

  @Test
  public void positionsParseFromListsAndHistoryPages() {
    PositionsResult open = gson.fromJson("{\"total\":2,\"positions\":["
        + position(5, 1, "digital-option", "open") + ","
        + position(6, 1, "turbo-option", "open") + "]}", PositionsResult.class);
    Position first = open.positions.get(0);
    assertEquals(InstrumentType.DIGITAL_INSTRUMENT, first.getInstrumentType());
    assertEquals(61000, first.getExpirationMillis());
    assertEquals(60, first.getPeriodSeconds());
    assertEquals(10, first.getInvested(), 0);
    assertTrue(first.isOpen());
    assertFalse(first.isReal());
    // An instrument type string with no matching constant is expected to parse to UNKNOWN rather
    // than fail. A known constant serializes back to its wire name, as the next line checks.
    assertEquals(InstrumentType.UNKNOWN, open.positions.get(1).getInstrumentType());
    assertEquals("\"digital-option\"", gson.toJson(InstrumentType.DIGITAL_INSTRUMENT));

    PositionsPage history = gson.fromJson("{\"positions\":["
        + "{\"raw_event\":{\"digital_position\":" + position(7, 3, "digital-option", "closed") + "}},"
        + "{\"raw_event\":null}]}", PositionsPage.class);
    Position closed = history.positions.get(0).rawEvent;
    assertTrue(closed.isClosed());
    assertEquals(-10, closed.getClosedProfit(), 0);
    // A history entry whose raw_event is null is expected to yield the shared Position.EMPTY
    // instance, not null.
    assertSame(Position.EMPTY, history.positions.get(1).rawEvent);
  }

  @Test
  public void chainGivesUsableQuotesPerSymbol() {
    OptionChain chain = gson.fromJson("{\"instrument_index\":42,\"asset_id\":1,"
        + "\"instrument_type\":\"digital-option\",\"prices\":[{\"strike\":\"1.1\","
        + "\"call\":{\"symbol\":\"C\",\"ask\":40,\"bid\":38},"
        + "\"put\":{\"symbol\":\"P\",\"ask\":62,\"bid\":60}}]}", OptionChain.class);
    Map<String, ClientPrice> prices = chain.toOptionMap();
    ClientPrice call = prices.get("C");
    ClientPrice put = prices.get("P");

    assertEquals("C", call.id);
    assertEquals(42, put.instrumentIndex);
    // The expected figures fit the call's ask of 40: a stake of 10 pays 10 * 100 / 40 = 25, and
    // the profit percent is (100 - 40) / 40 * 100 = 150.
    assertEquals(25, call.payoutFor(10), 1e-9);
    assertEquals(150, call.getProfitPercent());
    assertEquals(40, ClientPrice.priceOf(call), 0);
    assertEquals(0, ClientPrice.priceOf(null), 0);

    assertTrue(ClientPrice.isUsable(put));
    assertFalse(ClientPrice.isUsable(null));
    // A quote with ask and bid both 0, or one asking 100, is expected to be unusable, while the
    // put at ask 62 and bid 60 is usable.
    assertFalse(ClientPrice.isUsable(new ClientPrice(42, 1, InstrumentType.DIGITAL_INSTRUMENT, "X", 0, 0)));
    assertFalse(ClientPrice.isUsable(new ClientPrice(42, 1, InstrumentType.DIGITAL_INSTRUMENT, "X", 100, 99)));
    assertEquals(0, ClientPrice.profitOf(null), 0);

    // With both quotes present, combine returns the second one, the very same instance; when the
    // second is null it returns null.
    assertSame(put, ClientPrice.combine(call, put));
    assertNull(ClientPrice.combine(call, null));
  }
}

package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in back end: the trading commands and pushes of the digital-options service. Everything
 * is computed from the Market's prices and the server clock: the assets with their schedules,
 * option instruments generated ahead for each period, their strikes and quotes, candles, trades
 * taken from and paid into the user's balances, and positions settled at expiry. A ticker runs
 * tick() twice a second; a test that moves server.clockOffsetMillis may call tick() itself.
 */
public class TradingCommands {
    static final String DIGITAL = "digital-option";
    /**
     * Expiry grids in seconds, and how many expirations of each are on sale ahead.
     */
    static final long[] PERIODS = {60, 300};
    static final int[] AHEAD = {3, 2};
    static final long DEADTIME = 10;
    static final long BUYBACK_DEADTIME = 5;
    static final int STRIKES_EACH_SIDE = 3;

    public final Market market;

    private final BackendServer server;
    private final Map<String, Series> series = new LinkedHashMap<>();
    private final Map<Long, Series> seriesByIndex = new HashMap<>();
    private final Map<String, Strike> strikesBySymbol = new HashMap<>();
    private final Map<Long, Deal> deals = new LinkedHashMap<>();
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stand-in ticker");
        thread.setDaemon(true);
        return thread;
    });
    private long nextIndex = 1000;
    private long nextDealId = 1;

    TradingCommands(BackendServer server) {
        this.server = server;
        market = new Market(server);
        server.onCommand("digital-options-instruments.get-underlying-list",
                command -> underlyingList(command.body.has("filter_suspended")
                        && command.body.get("filter_suspended").getAsBoolean()));
        server.onCommand("digital-options-instruments.get-instruments", this::instruments);
        server.onCommand("get-top-assets", command -> topAssets());
        server.onCommand("digital-options.place-digital-option", this::place);
        server.onCommand("digital-options.close-position", this::close);
        server.onCommand("digital-options.get-positions", this::openPositions);
        server.onCommand("get-history-positions", this::history);
        server.onCommand("get-candles", command -> {
            int count = command.body.has("count") ? command.body.get("count").getAsInt() : 0;
            return market.candleColumns(asset(command), command.body.get("size").getAsInt(),
                    command.body.get("from").getAsLong(), command.body.get("to").getAsLong(),
                    count > 0 ? Math.min(count, 1000) : 1000);
        });
        // The first candles are the last 100 seconds, one candle a second.
        server.onCommand("get-first-candles", command ->
                market.candleColumns(asset(command), 1, market.second() - 99, market.second(), 100));
        tick();
        ticker.scheduleWithFixedDelay(() -> {
            try {
                tick();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 500, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * Generates the instruments now due, settles expired positions and pushes quotes and candles
     * to their subscribers.
     */
    public synchronized void tick() {
        long now = server.now();
        generate(now / 1000);
        for (Deal deal : deals.values()) {
            if (deal.isOpen() && deal.strike.series.expiration * 1000 <= now) {
                long expiry = deal.strike.series.expiration;
                double close = deal.strike.series.asset.priceAt(expiry);
                boolean won = deal.call ? close > deal.strike.value : close < deal.strike.value;
                finish(deal, close, won ? deal.payout : 0, expiry * 1000);
            }
        }
        for (JsonObject filters : server.subscriptions("client-price-generated")) {
            Series prices = filters.has("instrument_index")
                    ? seriesByIndex.get(filters.get("instrument_index").getAsLong()) : null;
            if (prices != null) {
                JsonObject chain = prices.chain(now);
                chain.add("user_group_id", filters.get("user_group_id"));
                server.push("client-price-generated", filters, chain);
            }
        }
        for (JsonObject filters : server.subscriptions("candle-generated")) {
            Market.Asset asset = filters.has("active_id") ? market.asset(filters.get("active_id").getAsInt()) : null;
            if (asset != null && filters.has("size")) {
                int size = filters.get("size").getAsInt();
                JsonObject candle = market.candle(asset, size, Math.floorDiv(now / 1000, size) * size);
                double tickSize = Math.pow(10, -asset.precision);
                candle.addProperty("bid", candle.get("close").getAsDouble() - tickSize);
                candle.addProperty("ask", candle.get("close").getAsDouble() + tickSize);
                candle.addProperty("phase", "T");
                server.push("candle-generated", filters, candle);
            }
        }
    }

    /**
     * Suspends or resumes trading in an asset and tells the underlying-list subscribers.
     */
    public void setSuspended(int assetId, boolean suspended) {
        market.asset(assetId).suspended = suspended;
        server.push("underlying-list-changed", underlyingList(false));
    }

    /**
     * The instruments of an asset now on sale, by expiration.
     */
    public synchronized List<JsonObject> instrumentsOf(int assetId) {
        List<JsonObject> result = new ArrayList<>();
        for (Series s : series.values()) {
            if (s.asset.id == assetId) {
                result.add(s.toJson());
            }
        }
        result.sort(Comparator.comparingLong(json -> json.get("expiration").getAsLong()));
        return result;
    }

    void close() {
        ticker.shutdownNow();
    }

    private void generate(long second) {
        for (Iterator<Series> it = series.values().iterator(); it.hasNext(); ) {
            Series old = it.next();
            if (old.expiration <= second) {
                it.remove();
                seriesByIndex.remove(old.index);
                for (Strike strike : old.strikes) {
                    strikesBySymbol.remove(strike.symbol(true));
                    strikesBySymbol.remove(strike.symbol(false));
                }
            }
        }
        for (Market.Asset asset : market.assets()) {
            for (int i = 0; i < PERIODS.length; i++) {
                long period = PERIODS[i];
                for (long expiration = (second / period + 1) * period; expiration <= second + period * AHEAD[i];
                     expiration += period) {
                    String key = asset.id + ":" + period + ":" + expiration;
                    if (!series.containsKey(key)) {
                        Series created = new Series(nextIndex++, asset, expiration, period, second);
                        series.put(key, created);
                        seriesByIndex.put(created.index, created);
                        for (Strike strike : created.strikes) {
                            strikesBySymbol.put(strike.symbol(true), strike);
                            strikesBySymbol.put(strike.symbol(false), strike);
                        }
                        JsonObject routing = new JsonObject();
                        routing.addProperty("asset_id", asset.id);
                        routing.addProperty("instrument_type", DIGITAL);
                        server.push("instrument-generated", routing, created.toJson());
                    }
                }
            }
        }
    }

    private JsonObject underlyingList(boolean filterSuspended) {
        long day = market.second() / 86400 * 86400;
        JsonArray underlying = new JsonArray();
        for (Market.Asset asset : market.assets()) {
            if (filterSuspended && asset.suspended) {
                continue;
            }
            JsonObject window = new JsonObject();
            window.addProperty("start", day - 86400);
            window.addProperty("end", day + 7 * 86400);
            JsonArray schedule = new JsonArray();
            schedule.add(window);
            JsonObject item = new JsonObject();
            item.addProperty("name", asset.name);
            item.addProperty("localization_key", "front." + asset.name);
            item.addProperty("active_id", asset.id);
            item.addProperty("id", asset.name);
            item.addProperty("precision", asset.precision);
            item.addProperty("underlying", asset.name);
            item.addProperty("is_enabled", true);
            item.addProperty("is_suspended", asset.suspended);
            item.addProperty("image", "assets/" + asset.name.toLowerCase(Locale.ROOT) + ".png");
            item.addProperty("image_prefix", "assets/");
            item.addProperty("active_group_id", 1);
            item.addProperty("ticker", asset.name);
            item.add("schedule", schedule);
            underlying.add(item);
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("type", DIGITAL);
        msg.add("underlying", underlying);
        return msg;
    }

    private JsonElement instruments(Command command) {
        JsonArray list = new JsonArray();
        if (DIGITAL.equals(command.body.get("instrument_type").getAsString())) {
            instrumentsOf(command.body.get("asset_id").getAsInt()).forEach(list::add);
        }
        JsonObject msg = new JsonObject();
        msg.add("instruments", list);
        return msg;
    }

    private JsonElement topAssets() {
        JsonArray data = new JsonArray();
        long second = market.second();
        for (Market.Asset asset : market.assets()) {
            double price = asset.priceAt(second);
            double ask = Market.quote(asset, 0.5)[0];
            JsonObject item = new JsonObject();
            item.addProperty("active_id", asset.id);
            item.addProperty("cur_price", price);
            item.addProperty("diff_hour", Market.round((price / asset.priceAt(second - 3600) - 1) * 100, 4));
            item.addProperty("spot_profit", Market.round((100 - ask) * 100 / ask, 2));
            data.add(item);
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("instrument_type", DIGITAL);
        msg.add("data", data);
        return msg;
    }

    private synchronized JsonElement place(Command command) throws CommandError {
        long now = server.now();
        String symbol = command.body.get("instrument_id").getAsString();
        Strike strike = strikesBySymbol.get(symbol);
        if (strike == null || now >= (strike.series.expiration - DEADTIME) * 1000) {
            throw new CommandError(4000, "option " + symbol + " is not on sale");
        }
        if (strike.series.asset.suspended) {
            throw new CommandError(4000, "trading in " + strike.series.asset.name + " is suspended");
        }
        User.Balance balance = command.user.balances.get(command.body.get("user_balance_id").getAsLong());
        if (balance == null) {
            throw new CommandError(4000, "no such balance");
        }
        double amount = Double.parseDouble(command.body.get("amount").getAsString());
        if (!(amount > 0)) {
            throw new CommandError(4000, "the amount must be above 0");
        }
        if (amount > balance.amount) {
            throw new CommandError(4100, "the balance is too low");
        }
        boolean call = symbol.endsWith("-C");
        double price = strike.series.asset.priceAt(now / 1000);
        double ask = strike.quote(price, strike.valueAt(price), now, call)[0];
        server.account.balances.credit(command.user, balance, -amount);
        // A bought spot option gets a strike of its own, at the price it was bought at.
        Deal deal = new Deal(nextDealId++, command.user, balance, strike.spot ? strike.series.at(price) : strike,
                call, price, now, amount,
                Market.round(amount * 100 / ask, 2));
        deals.put(deal.id, deal);
        pushChange(deal);
        JsonObject msg = new JsonObject();
        msg.addProperty("id", deal.id);
        return msg;
    }

    private synchronized JsonElement close(Command command) throws CommandError {
        long now = server.now();
        long id = command.body.get("position_id").getAsLong();
        Deal deal = deals.get(id);
        if (deal == null || deal.user != command.user || !deal.isOpen()) {
            throw new CommandError(4000, "no open position " + id);
        }
        if (now >= (deal.strike.series.expiration - BUYBACK_DEADTIME) * 1000) {
            throw new CommandError(4000, "position " + id + " can no longer be sold");
        }
        double price = deal.strike.series.asset.priceAt(now / 1000);
        double bid = deal.strike.quote(price, deal.strike.value, now, deal.call)[1];
        finish(deal, price, Market.round(deal.payout * bid / 100, 2), now);
        JsonObject msg = new JsonObject();
        msg.addProperty("id", id);
        return msg;
    }

    private synchronized JsonElement openPositions(Command command) {
        JsonArray positions = new JsonArray();
        if (DIGITAL.equals(command.body.get("instrument_type").getAsString())) {
            for (Deal deal : dealsOf(command, true)) {
                positions.add(deal.toJson());
            }
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("total", positions.size());
        msg.add("positions", positions);
        return msg;
    }

    /**
     * Closed positions of a balance, the latest first, one page.
     */
    private synchronized JsonElement history(Command command) {
        boolean digital = command.body.has("instrument_types")
                && command.body.getAsJsonArray("instrument_types").contains(new JsonPrimitive(DIGITAL));
        List<Deal> closed = digital ? dealsOf(command, false) : new ArrayList<>();
        closed.sort(Comparator.comparingLong((Deal deal) -> deal.closeTime).thenComparingLong(deal -> deal.id).reversed());
        int offset = command.body.get("offset").getAsInt();
        int limit = command.body.get("limit").getAsInt();
        JsonArray positions = new JsonArray();
        for (Deal deal : closed.subList(Math.min(offset, closed.size()), Math.min(offset + limit, closed.size()))) {
            JsonObject event = new JsonObject();
            event.add("digital_option", deal.toJson());
            JsonObject item = new JsonObject();
            item.add("raw_event", event);
            positions.add(item);
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("offset", offset);
        msg.addProperty("limit", limit);
        msg.add("positions", positions);
        return msg;
    }

    /**
     * The command's user's deals on the balance it names that are open, or closed, as they were
     * placed.
     */
    private List<Deal> dealsOf(Command command, boolean open) {
        long balanceId = command.body.get("user_balance_id").getAsLong();
        List<Deal> result = new ArrayList<>();
        for (Deal deal : deals.values()) {
            if (deal.user == command.user && deal.balance.id == balanceId && deal.isOpen() == open) {
                result.add(deal);
            }
        }
        return result;
    }

    private Market.Asset asset(Command command) throws CommandError {
        Market.Asset asset = market.asset(command.body.get("active_id").getAsInt());
        if (asset == null) {
            throw new CommandError(4000, "unknown asset " + command.body.get("active_id"));
        }
        return asset;
    }

    private void finish(Deal deal, double closeQuote, double returned, long closeTime) {
        deal.closeQuote = closeQuote;
        deal.closeTime = closeTime;
        deal.closeProfit = Market.round(returned - deal.invest, 2);
        deal.version++;
        server.account.balances.credit(deal.user, deal.balance, returned);
        pushChange(deal);
    }

    private void pushChange(Deal deal) {
        JsonObject routing = new JsonObject();
        routing.addProperty("user_balance_id", deal.balance.id);
        routing.addProperty("instrument_type", DIGITAL);
        routing.addProperty("user_group_id", deal.user.groupId);
        server.push("position-changed", routing, deal.toJson());
    }

    /**
     * One option instrument: an asset's expiration on one period's grid, with strikes set around
     * the price when it was generated, and the spot strike, which follows the price.
     */
    final class Series {
        final long index;
        final Market.Asset asset;
        final long expiration;
        final long period;
        final long generatedAt;
        final double quote;
        final List<Strike> strikes = new ArrayList<>();

        Series(long index, Market.Asset asset, long expiration, long period, long generatedAt) {
            this.index = index;
            this.asset = asset;
            this.expiration = expiration;
            this.period = period;
            this.generatedAt = generatedAt;
            this.quote = asset.priceAt(generatedAt);
            double unit = Math.pow(10, -asset.precision);
            double step = Math.max(unit, Market.round(quote * asset.volatility * Math.sqrt(period) / 2, asset.precision));
            for (int k = STRIKES_EACH_SIDE; k >= -STRIKES_EACH_SIDE; k--) {
                double value = Market.round(quote + k * step, asset.precision);
                strikes.add(k == 0 ? new Strike(this, "SPT", value, true) : at(value));
            }
        }

        /**
         * A strike of this series at value, keyed by its value.
         */
        Strike at(double value) {
            return new Strike(this, String.format(Locale.ROOT, "%." + asset.precision + "f", value), value, false);
        }

        JsonObject toJson() {
            JsonArray data = new JsonArray();
            for (Strike strike : strikes) {
                for (boolean call : new boolean[]{true, false}) {
                    JsonObject side = new JsonObject();
                    side.addProperty("key", strike.key);
                    side.addProperty("direction", call ? "call" : "put");
                    side.addProperty("symbol", strike.symbol(call));
                    side.addProperty("strike", strike.value);
                    side.addProperty("visible", true);
                    side.addProperty("spot", strike.spot);
                    data.add(side);
                }
            }
            JsonObject json = new JsonObject();
            json.addProperty("index", index);
            json.addProperty("instrument_type", DIGITAL);
            json.addProperty("asset_id", asset.id);
            json.addProperty("expiration", expiration);
            json.addProperty("period", period);
            json.addProperty("deadtime", DEADTIME);
            json.addProperty("buyback_deadtime", BUYBACK_DEADTIME);
            json.addProperty("quote", quote);
            json.addProperty("volatility", asset.volatility);
            json.addProperty("generated_at", generatedAt);
            json.add("data", data);
            return json;
        }

        /**
         * Every strike's call and put quote now, with the own strikes of the bought spot options
         * still open.
         */
        JsonObject chain(long now) {
            double price = asset.priceAt(now / 1000);
            List<Strike> quoted = new ArrayList<>(strikes);
            for (Deal deal : deals.values()) {
                if (deal.isOpen() && deal.strike.series == this && !quoted.contains(deal.strike)) {
                    quoted.add(deal.strike);
                }
            }
            JsonArray prices = new JsonArray();
            for (Strike strike : quoted) {
                JsonObject row = new JsonObject();
                row.addProperty("strike", strike.key);
                for (boolean call : new boolean[]{true, false}) {
                    double[] quote = strike.quote(price, strike.valueAt(price), now, call);
                    JsonObject side = new JsonObject();
                    side.addProperty("symbol", strike.symbol(call));
                    side.addProperty("ask", quote[0]);
                    side.addProperty("bid", quote[1]);
                    row.add(call ? "call" : "put", side);
                }
                prices.add(row);
            }
            JsonObject json = new JsonObject();
            json.addProperty("instrument_index", index);
            json.addProperty("asset_id", asset.id);
            json.addProperty("instrument_type", DIGITAL);
            json.add("prices", prices);
            return json;
        }
    }

    /**
     * One strike of a series; the spot strike's value follows the price.
     */
    static final class Strike {
        final Series series;
        final String key;
        final double value;
        final boolean spot;

        Strike(Series series, String key, double value, boolean spot) {
            this.series = series;
            this.key = key;
            this.value = value;
            this.spot = spot;
        }

        String symbol(boolean call) {
            return series.index + "-" + key + (call ? "-C" : "-P");
        }

        /**
         * {ask, bid} of the call or put with this strike at a price and time in milliseconds.
         */
        double[] quote(double price, double strike, long now, boolean call) {
            double chance = Market.chanceAbove(series.asset, price, strike, (series.expiration * 1000 - now) / 1000.0);
            return Market.quote(series.asset, call ? chance : 1 - chance);
        }

        double valueAt(double price) {
            return spot ? price : value;
        }
    }

    /**
     * One digital option bought by a user.
     */
    static final class Deal {
        final long id;
        final User user;
        final User.Balance balance;
        final Strike strike;
        final boolean call;
        final double openQuote;
        final long openTime;
        final double invest;
        final double payout;
        long version = 1;
        double closeQuote;
        long closeTime;
        Double closeProfit;

        Deal(long id, User user, User.Balance balance, Strike strike, boolean call, double openQuote, long openTime,
             double invest, double payout) {
            this.id = id;
            this.user = user;
            this.balance = balance;
            this.strike = strike;
            this.call = call;
            this.openQuote = openQuote;
            this.openTime = openTime;
            this.invest = invest;
            this.payout = payout;
        }

        boolean isOpen() {
            return closeProfit == null;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("version", version);
            json.addProperty("active_id", strike.series.asset.id);
            json.addProperty("instrument_type", DIGITAL);
            json.addProperty("instrument_id", strike.symbol(call));
            json.addProperty("underlying", strike.series.asset.name);
            json.addProperty("direction", call ? "call" : "put");
            json.addProperty("status", isOpen() ? "open" : "closed");
            json.addProperty("open_time", openTime);
            json.addProperty("expiration_time", strike.series.expiration * 1000);
            json.addProperty("period", strike.series.period);
            json.addProperty("open_quote", openQuote);
            json.addProperty("invest", invest);
            json.addProperty("payout", payout);
            json.addProperty("profit", closeProfit != null ? closeProfit : Market.round(payout - invest, 2));
            if (!isOpen()) {
                json.addProperty("close_time", closeTime);
                json.addProperty("close_quote", closeQuote);
                json.addProperty("close_profit", closeProfit);
            }
            json.addProperty("user_balance_id", balance.id);
            json.addProperty("user_balance_type", balance.type);
            json.addProperty("user_id", user.id);
            return json;
        }
    }
}

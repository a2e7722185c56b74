package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in back end: the market behind the trading stand-in, one price process per asset. Each
 * asset's price is a deterministic random walk in whole seconds of the server clock, so quotes,
 * strikes, candles and settlements all read the same price at a given second. setPrice lets a test
 * move an asset's price from now on.
 */
public class Market {
    /**
     * One tradable digital asset and its price process.
     */
    public static class Asset {
        public final int id;
        public final String name;
        public final int precision;
        /**
         * Standard deviation of the log price per square root of a second.
         */
        public final double volatility;
        /**
         * Percentage points the stand-in adds to a fair ask, and takes off a fair bid.
         */
        public final double spread;
        public volatile boolean suspended;

        private final double base;
        private final long origin;
        private final Map<Long, Double> blockSums = new HashMap<>();
        private final TreeMap<Long, Double> jumps = new TreeMap<>();

        Asset(int id, String name, int precision, double base, double volatility, double spread, long origin) {
            this.id = id;
            this.name = name;
            this.precision = precision;
            this.base = base;
            this.volatility = volatility;
            this.spread = spread;
            this.origin = origin;
            blockSums.put(Math.floorDiv(origin, BLOCK), 0.0);
        }

        /**
         * The price at a second since the epoch.
         */
        public synchronized double priceAt(long second) {
            double shift = 0;
            for (double jump : jumps.headMap(second, true).values()) {
                shift += jump;
            }
            return round(base * Math.exp(volatility * (walk(second) - walk(origin)) + shift), precision);
        }

        synchronized void jump(long second, double target) {
            jumps.merge(second, Math.log(target / priceAt(second)), Double::sum);
        }

        /**
         * Sum of the steps up to second, counted from the origin's block.
         */
        private double walk(long second) {
            long block = Math.floorDiv(second, BLOCK);
            double sum = blockStart(block);
            for (long s = block * BLOCK + 1; s <= second; s++) {
                sum += step(s);
            }
            return sum;
        }

        private double blockStart(long block) {
            Double known = blockSums.get(block);
            if (known != null) {
                return known;
            }
            long from = block;
            int direction = block > Math.floorDiv(origin, BLOCK) ? -1 : 1;
            while (!blockSums.containsKey(from)) {
                from += direction;
            }
            double sum = blockSums.get(from);
            while (from != block) {
                long next = from - direction;
                long first = Math.min(from, next) * BLOCK + 1;
                double steps = 0;
                for (long s = first; s < first + BLOCK; s++) {
                    steps += step(s);
                }
                sum += direction < 0 ? steps : -steps;
                blockSums.put(next, sum);
                from = next;
            }
            return sum;
        }

        /**
         * A standard normal step for one second, the same every time it is asked for.
         */
        private double step(long second) {
            long a = mix(id * 0x9E3779B97F4A7C15L + second);
            long b = mix(a);
            double u1 = ((a >>> 11) + 1) / 9007199254740993.0;
            double u2 = (b >>> 11) / 9007199254740992.0;
            return Math.sqrt(-2 * Math.log(u1)) * Math.cos(2 * Math.PI * u2);
        }
    }

    private static final long BLOCK = 256;

    private final BackendServer server;
    private final Map<Integer, Asset> assets = new TreeMap<>();

    Market(BackendServer server) {
        this.server = server;
        long origin = server.now() / 1000;
        addAsset(new Asset(1, "EURUSD", 6, 1.1, 1e-4, 3, origin));
        addAsset(new Asset(5, "GBPUSD", 6, 1.27, 1.2e-4, 4, origin));
        addAsset(new Asset(6, "USDJPY", 3, 150, 1e-4, 5, origin));
    }

    public synchronized void addAsset(Asset asset) {
        assets.put(asset.id, asset);
    }

    public synchronized Asset asset(int id) {
        return assets.get(id);
    }

    public synchronized List<Asset> assets() {
        return new ArrayList<>(assets.values());
    }

    public long second() {
        return server.now() / 1000;
    }

    public double price(int assetId) {
        return asset(assetId).priceAt(second());
    }

    /**
     * Moves the asset's price to target at the current second; the walk goes on from there.
     */
    public void setPrice(int assetId, double target) {
        asset(assetId).jump(second(), target);
    }

    /**
     * The chance, from 0 to 1, that the price ends above strike after seconds, for a price now.
     */
    public static double chanceAbove(Asset asset, double price, double strike, double seconds) {
        if (seconds <= 0) {
            return price > strike ? 1 : 0;
        }
        return normal(Math.log(price / strike) / (asset.volatility * Math.sqrt(seconds)));
    }

    /**
     * A symbol's quote from a fair chance: {ask, bid} in percent of the payout.
     */
    public static double[] quote(Asset asset, double chance) {
        double fair = 100 * chance;
        return new double[]{
                round(Math.min(99, Math.max(1, fair + asset.spread)), 2),
                round(Math.min(99, Math.max(0, fair - asset.spread)), 2)};
    }

    /**
     * The candle of size seconds starting at from, up to the current second, or null when it has
     * not started.
     */
    public JsonObject candle(Asset asset, int size, long from) {
        long last = Math.min(from + size - 1, second());
        if (last < from) {
            return null;
        }
        double open = asset.priceAt(from);
        double min = open;
        double max = open;
        // Long candles are sampled, at most 120 points each.
        long stride = Math.max(1, size / 120);
        for (long s = from; s <= last; s += stride) {
            double price = asset.priceAt(s);
            min = Math.min(min, price);
            max = Math.max(max, price);
        }
        double close = asset.priceAt(last);
        JsonObject candle = new JsonObject();
        candle.addProperty("id", from / size);
        candle.addProperty("active_id", asset.id);
        candle.addProperty("size", size);
        candle.addProperty("from", from);
        candle.addProperty("to", from + size);
        candle.addProperty("at", last * 1000);
        candle.addProperty("open", open);
        candle.addProperty("close", close);
        candle.addProperty("min", Math.min(min, close));
        candle.addProperty("max", Math.max(max, close));
        candle.addProperty("volume", last - from + 1);
        return candle;
    }

    /**
     * Candles of one size from first (aligned down) to last second, as columns: {"id":[..],
     * "from":[..], ...}, at most limit of the latest.
     */
    public JsonObject candleColumns(Asset asset, int size, long first, long last, int limit) {
        String[] keys = {"id", "from", "to", "at", "open", "close", "min", "max", "volume"};
        JsonObject columns = new JsonObject();
        for (String key : keys) {
            columns.add(key, new JsonArray());
        }
        long end = Math.min(last, second());
        long start = Math.max(Math.floorDiv(first, size), Math.floorDiv(end, size) - limit + 1) * size;
        for (long from = start; from <= end; from += size) {
            JsonObject candle = candle(asset, size, from);
            for (String key : keys) {
                columns.getAsJsonArray(key).add(candle.get(key));
            }
        }
        return columns;
    }

    private static double normal(double x) {
        // Abramowitz and Stegun 7.1.26, enough for quotes in hundredths of a percent.
        double t = 1 / (1 + 0.3275911 * Math.abs(x) / Math.sqrt(2));
        double erf = 1 - t * (0.254829592 + t * (-0.284496736 + t * (1.421413741 + t * (-1.453152027
                + t * 1.061405429)))) * Math.exp(-x * x / 2);
        return x >= 0 ? (1 + erf) / 2 : (1 - erf) / 2;
    }

    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    static double round(double value, int digits) {
        double scale = Math.pow(10, digits);
        return Math.round(value * scale) / scale;
    }
}

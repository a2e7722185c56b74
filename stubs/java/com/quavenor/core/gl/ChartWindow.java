package com.quavenor.core.gl;

import android.opengl.GLES20;

import com.cytezo.chartview.library.ChartCallback;

import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a window of the native chart engine (libgame, through JNIWrapper), a renderer that
 * is not rebuilt here. It keeps the tabs, strikes, positions, small deals and candles it is given
 * and its size, colour and touch state in plain fields and collections (settings only the real
 * engine draws with are dropped), makes the calls back the app waits for (first candles when a
 * tab's asset is set, the candle size when chart type and times are set, detach on recycle) and
 * draws only its background colour. Called from the main, socket, background and GL threads:
 * writes hold the window's lock, collections are concurrent and callbacks run outside the lock.
 */
public class ChartWindow {

    public static class Tab {
        public final String id;
        public double index;
        public int activeId;
        public String instrumentType;
        public int precision;
        public int timeScaleBarType;
        public int chartType;
        public int candleTime;
        public long periodSeconds;
        public double expirationSeconds;
        public double timeLeftSeconds;
        public int strikesSelectionMode;
        public String selectedStrikeId;
        public String selectedPositionId;

        Tab(String id) {
            this.id = id;
        }
    }

    public static class Strike {
        public final int activeId;
        public final long expiration;
        public final String instrumentType;
        public final String id;
        public final long period;
        public final double value;
        public final boolean spot;
        public double callPrice;
        public double callProfit;
        public double putPrice;
        public double putProfit;

        Strike(int activeId, long expiration, String instrumentType, String id, long period,
               double value, boolean spot) {
            this.activeId = activeId;
            this.expiration = expiration;
            this.instrumentType = instrumentType;
            this.id = id;
            this.period = period;
            this.value = value;
            this.spot = spot;
        }
    }

    public static class Position {
        public final int activeId;
        public final String id;
        public final String direction;
        public final String status;
        public final double openRate;
        public final double closeRate;
        public final double amount;
        public final Double profit;
        public final long openTime;
        public final long closeTime;
        public final long expirationTime;

        Position(int activeId, String id, String direction, String status, double openRate,
                 double closeRate, double amount, Double profit, long openTime, long closeTime,
                 long expirationTime) {
            this.activeId = activeId;
            this.id = id;
            this.direction = direction;
            this.status = status;
            this.openRate = openRate;
            this.closeRate = closeRate;
            this.amount = amount;
            this.profit = profit;
            this.openTime = openTime;
            this.closeTime = closeTime;
            this.expirationTime = expirationTime;
        }
    }

    public static class SmallDeal {
        public final int activeId;
        public final long openTimeSeconds;
        public final double rate;
        public final double amount;
        public final double pnl;
        public final String name;
        public final String profitText;
        public final String orderIdsJson;
        public final String instrumentType;
        public final String[] positionIds;

        SmallDeal(int activeId, long openTimeSeconds, double rate, double amount, double pnl,
                  String name, String profitText, String orderIdsJson, String instrumentType,
                  String[] positionIds) {
            this.activeId = activeId;
            this.openTimeSeconds = openTimeSeconds;
            this.rate = rate;
            this.amount = amount;
            this.pnl = pnl;
            this.name = name;
            this.profitText = profitText;
            this.orderIdsJson = orderIdsJson;
            this.instrumentType = instrumentType;
            this.positionIds = positionIds;
        }
    }

    public static class Candle {
        public final int id;
        public final long from;
        public final long to;
        public final long at;
        public final double open;
        public final double close;
        public final double min;
        public final double max;
        public final double volume;

        Candle(int id, long from, long to, long at, double open, double close, double min,
               double max, double volume) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.at = at;
            this.open = open;
            this.close = close;
            this.min = min;
            this.max = max;
            this.volume = volume;
        }
    }

    public final ChartCallback callback;

    public final Map<String, Tab> tabs = new ConcurrentHashMap<>();
    public final Map<String, Strike> strikes = new ConcurrentHashMap<>();
    public final Map<String, Position> positions = new ConcurrentHashMap<>();
    public final List<SmallDeal> smallDeals = new CopyOnWriteArrayList<>();
    /**
     * Candles by asset, then by candle id.
     */
    public final Map<Integer, NavigableMap<Integer, Candle>> candles = new ConcurrentHashMap<>();

    public volatile String profitMask;
    public volatile Double dollarRate;

    public volatile int width;
    public volatile int height;
    /**
     * Content frame: left, top, width, height and the last value given with them.
     */
    public volatile float[] frame;
    public volatile int backgroundColor;
    public volatile boolean drawEnabled;

    /**
     * Touch state: the last touch point as fractions of the content, the summed pan, the last
     * fling momentum and the product of all scale steps.
     */
    public volatile boolean touching;
    public volatile boolean moving;
    public volatile float touchX;
    public volatile float touchY;
    public volatile float panX;
    public volatile float panY;
    public volatile float momentum;
    public volatile float scale = 1f;

    ChartWindow(ChartCallback callback) {
        this.callback = callback;
    }

    private Tab tab(String tabId) {
        return tabs.computeIfAbsent(tabId, Tab::new);
    }

    private NavigableMap<Integer, Candle> candlesOf(int activeId) {
        return candles.computeIfAbsent(activeId, id -> new ConcurrentSkipListMap<>());
    }

    // Tabs

    public synchronized void addTab(String tabId, double index) {
        tab(tabId).index = index;
    }

    public synchronized void removeAllTabs() {
        tabs.clear();
        strikes.clear();
    }

    /**
     * Asks the callback for the asset's first candles, as the engine does when a tab shows an
     * asset.
     */
    public void tabSetActiveId(String tabId, int activeId) {
        synchronized (this) {
            tab(tabId).activeId = activeId;
        }
        callback.onSendRequestForFirstCandles(activeId);
    }

    public synchronized void tabSetFinanceInstrument(String tabId, String instrumentType, boolean needsUpdate) {
        tab(tabId).instrumentType = instrumentType;
    }

    public synchronized void tabSetPrecission(String tabId, int precision) {
        tab(tabId).precision = precision;
    }

    public synchronized void setTimeScaleBarType(String tabId, int type) {
        tab(tabId).timeScaleBarType = type;
    }

    /**
     * Reports the visible candle size back as applied; the engine's first argument there is a
     * ticker the stand-in does not know, so the tab id is given.
     */
    public void tabSetChartTypeAndTimes(String tabId, int chartType, int candleTime) {
        synchronized (this) {
            Tab tab = tab(tabId);
            tab.chartType = chartType;
            tab.candleTime = candleTime;
        }
        callback.onVisibleCandlesSizeChanged(tabId, candleTime, true, chartType);
    }

    public synchronized void tabSetExpirationTime(String tabId, long periodSeconds, double expirationSeconds,
                                                  double timeLeftSeconds) {
        Tab tab = tab(tabId);
        tab.periodSeconds = periodSeconds;
        tab.expirationSeconds = expirationSeconds;
        tab.timeLeftSeconds = timeLeftSeconds;
    }

    /**
     * Fits the visible range to the expiration; nothing is drawn here, so there is nothing to fit.
     */
    public void applyAutoSize() {
    }

    public synchronized void tabSetStrikesSelectionMode(String tabId, int mode) {
        tab(tabId).strikesSelectionMode = mode;
    }

    public synchronized void setSelectedPosition(String tabId, String positionId) {
        tab(tabId).selectedPositionId = positionId;
    }

    // Strikes

    public synchronized void tabAddStrike(int activeId, long expiration, String instrumentType, String id,
                                          long period, double value, int spot) {
        strikes.put(id, new Strike(activeId, expiration, instrumentType, id, period, value, spot != 0));
    }

    public synchronized void tabDeleteStrike(String id) {
        strikes.remove(id);
    }

    public synchronized void tabUpdateStrike(String id, double callPrice, double callProfit, double putPrice,
                                             double putProfit, int callEnabled, int putEnabled) {
        Strike strike = strikes.get(id);
        if (strike != null) {
            strike.callPrice = callPrice;
            strike.callProfit = callProfit;
            strike.putPrice = putPrice;
            strike.putProfit = putProfit;
        }
    }

    public synchronized void tabSetSelectedStrike(String tabId, String strikeId) {
        tab(tabId).selectedStrikeId = strikeId;
    }

    // Settings

    public void setFeatureState(String feature, String state) {
    }

    public void setText(String key, String text) {
    }

    public void setProfitMaskText(String mask) {
        profitMask = mask;
    }

    public void setDollarRate(Double rate) {
        dollarRate = rate;
    }

    public void recycle() {
        callback.onDetached(this);
    }

    // Positions

    public void clearPositions() {
        positions.clear();
    }

    public void addPosition(int activeId, String id, String direction, double openRate, double closeRate,
                            double amount, long openTime, double stopLoss, long closeTime, double takeProfit,
                            Double profit, double margin, double swap, double commission, String status,
                            long expirationTime, double volume, long accountId, int underlyingId,
                            double priceStep, double tickSize, double pipSize, double currentRate,
                            double currentPrice, double pnlPercent, int autoClose, int refundFlags,
                            double invested, int trailing, double notionalValue, double spread,
                            double limitPrice, double pnl, double pnlRatio, long createdAt, long orderId,
                            long userId, long tradeId) {
        positions.put(id, new Position(activeId, id, direction, status, openRate, closeRate, amount, profit,
                openTime, closeTime, expirationTime));
    }

    public void updatePosition(int activeId, String id, String direction, double openRate, double closeRate,
                               double amount, long openTime, double stopLoss, long closeTime, double takeProfit,
                               Double profit, double margin, double swap, double commission, String status,
                               long expirationTime, double volume, long accountId, int underlyingId,
                               double priceStep, double tickSize, double pipSize, double currentRate,
                               double currentPrice, double pnlPercent, int autoClose, int refundFlags,
                               double invested, int trailing, double notionalValue, double spread,
                               double limitPrice, double pnl, double pnlRatio, long createdAt, long orderId,
                               long userId, long tradeId) {
        positions.put(id, new Position(activeId, id, direction, status, openRate, closeRate, amount, profit,
                openTime, closeTime, expirationTime));
    }

    public void deletePosition(int activeId, String id, String direction, double openRate, double closeRate,
                               double amount, long openTime, double stopLoss, long closeTime, double takeProfit,
                               Double profit, double margin, double swap, double commission, String status,
                               long expirationTime, double volume, long accountId, int underlyingId,
                               double priceStep, double tickSize, double pipSize, double currentRate,
                               double currentPrice, int autoClose, int refundFlags, double invested,
                               int trailing, double notionalValue, double pnl, double pnlRatio, long createdAt,
                               long orderId, long userId, long tradeId) {
        positions.remove(id);
    }

    public void addSmallDeal(int activeId, long openTimeSeconds, double rate, double amount, double pnl,
                             String name, String profitText, String orderIdsJson, String instrumentType,
                             String[] positionIds, int flags) {
        smallDeals.add(new SmallDeal(activeId, openTimeSeconds, rate, amount, pnl, name, profitText,
                orderIdsJson, instrumentType, positionIds));
    }

    public void updateMathPosition(double openPrice, double time, double amount) {
    }

    // Candles

    public synchronized void addCandles(int activeId, int candleSize, int count, int[] id, long[] from, long[] to,
                                        double[] open, double[] close, double[] max, double[] min,
                                        double[] volume, long[] at) {
        NavigableMap<Integer, Candle> series = candlesOf(activeId);
        for (int i = 0; i < count; i++) {
            series.put(id[i], new Candle(id[i], from[i], to[i], at[i], open[i], close[i], min[i], max[i],
                    volume[i]));
        }
    }

    /**
     * The first candles replace what the asset had.
     */
    public synchronized void addFirstCandles(int activeId, int count, int[] id, long[] from, long[] to,
                                             double[] open, double[] close, double[] max, double[] min,
                                             double[] volume) {
        candlesOf(activeId).clear();
        addCandles(activeId, 0, count, id, from, to, open, close, max, min, volume, new long[count]);
    }

    public synchronized void addValueTimeId(int activeId, int id, long at, long from, long to, double open,
                                            double close, double min, double max, double volume) {
        candlesOf(activeId).put(id, new Candle(id, from, to, at, open, close, min, max, volume));
    }

    public void setServerTime(double seconds) {
    }

    // Drawing

    public void tabSetFrame(float left, float top, float width, float height, float value) {
        frame = new float[]{left, top, width, height, value};
    }

    /**
     * Clears the surface with the background colour (RGBA) while drawing is enabled.
     */
    public void commonUpdateAndRender() {
        if (!drawEnabled) {
            return;
        }
        int color = backgroundColor;
        GLES20.glClearColor(((color >>> 24) & 0xff) / 255f, ((color >>> 16) & 0xff) / 255f,
                ((color >>> 8) & 0xff) / 255f, (color & 0xff) / 255f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public synchronized void commonSetViewWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void commonSetViewBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void commonSetScaleFactor(float factor) {
    }

    public void commonSetDrawEnabled(int enabled) {
        drawEnabled = enabled != 0;
    }

    public void setTimeScaleBarXOffsetAndPadding(int left, int right, float padding, int bottom) {
    }

    public void workaroundNexusFlickeringEnable() {
    }

    public void onAppUnfolding() {
    }

    // Touch

    public synchronized void actionTouchBegin(float x, float y) {
        touching = true;
        touchX = x;
        touchY = y;
    }

    public synchronized void actionTouchEnd(float x, float y) {
        touching = false;
        touchX = x;
        touchY = y;
    }

    public synchronized void actionMove(float dx, float dy, float momentum) {
        moving = true;
        panX += dx;
        panY += dy;
        this.momentum = momentum;
    }

    public synchronized void actionMoveEnded() {
        moving = false;
    }

    public synchronized void actionScale(float factor) {
        scale *= factor;
    }
}

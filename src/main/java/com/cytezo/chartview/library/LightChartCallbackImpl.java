/*
 * Connects a native chart window to the app's candle data. When the chart asks for the first
 * candles or for a history range, this class sends a candle request and pushes the result arrays
 * back into the attached chart. It also adds a live "candle-generated" websocket subscription to a
 * replaceable disposable; each update goes to the chart and to the shared price cache. onAttached
 * and onDetached set and clear the chart reference that result callbacks read. The live
 * subscription needs both an asset id and a candle size: onSendRequestForFirstCandles supplies the
 * asset and onVisibleCandlesSizeChanged supplies the size, and both re-subscribe. Most of the
 * other chart events do nothing.
 */
package com.cytezo.chartview.library;

import androidx.annotation.Keep;

import app.callback.AttachedResultCallback;
import app.candles.CandleArrays;
import app.candles.CandleJson;
import app.chart.ChartPrefs;
import app.core.disposables.ReplaceableDisposable;
import app.functional.Transformer;
import app.model.Candle;
import requests.CandleRequests;
import app.services.AppServices;
import app.services.UiUtils;
import app.task.JsonTask;
import app.util3.AppExecutors;
import app.websocket.request.WebSocketRequest;

import com.google.gson.stream.JsonReader;
import com.quavenor.core.gl.ChartWindow;

import positions.PriceCache;

@Keep
public class LightChartCallbackImpl implements ChartCallback {
    private static final String TAG = LightChartCallbackImpl.class.getName();
    /**
     * Holds the live candle subscription that subscribeCandleGenerate adds. dispose() clears it.
     */
    private final ReplaceableDisposable disposable = new ReplaceableDisposable();
    /**
     * Volatile because onAttached and onDetached write it under a lock while the result callbacks
     * read it without one. Null means no chart is attached.
     */
    private volatile ChartWindow chart = null;
    /**
     * Asset used by the live subscription. It starts at 1 and is replaced on each request for
     * first candles.
     */
    private volatile int mAssetId = 1;
    /**
     * Chart type from the last successful size change. It is also persisted to ChartPrefs.
     */
    private volatile int mChartType = -1;
    /**
     * -1 means the candle size is not known yet, so no live subscription starts until
     * onVisibleCandlesSizeChanged reports a size.
     */
    private volatile int mCandleTime = -1;
    /**
     * Reads one JSON object into a new Candle, field by field. Keys it does not know are skipped,
     * and missing keys leave the Candle's defaults. For example, {"id":7,"bid":1.2,"x":3} yields
     * candleId 7 and bid 1.2, and "x" is discarded.
     */
    private static final Transformer<JsonReader, ? extends Candle> candleParser = reader -> {
        final Candle candle = new Candle();
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "id":
                        candle.candleId = reader.nextInt();
                        break;
                    case "from":
                        candle.startTime = reader.nextLong();
                        break;
                    case "to":
                        candle.endTime = reader.nextLong();
                        break;
                    case "at":
                        candle.timestamp = reader.nextLong();
                        break;
                    case "max":
                        candle.high = reader.nextDouble();
                        break;
                    case "min":
                        candle.low = reader.nextDouble();
                        break;
                    case "open":
                        candle.open = reader.nextDouble();
                        break;
                    case "close":
                        candle.close = reader.nextDouble();
                        break;
                    case "volume":
                        candle.volume = reader.nextDouble();
                        break;
                    case "active_id":
                        candle.activeId = reader.nextInt();
                        break;
                    case "bid":
                        candle.bid = reader.nextDouble();
                        break;
                    case "ask":
                        candle.ask = reader.nextDouble();
                        break;
                    case "phase":
                        candle.phase = reader.nextString();
                        break;
                    default:
                        // skipValue consumes the whole value, including nested objects or arrays,
                        // so the next nextName call stays aligned.
                        reader.skipValue();
                }
            }
            reader.endObject();
        } catch (Exception e) {
            // Any read or type error ends parsing of this candle and is rethrown as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
        return candle;
    };


    /**
     * Receives the result of a history range request. The activeId and candleSize captured when
     * the request is built are passed to the chart together with the arrays.
     */
    public static class ChartCandlesCallback extends AttachedResultCallback<LightChartCallbackImpl, CandleJson> {
        public final int activeId;
        public final int candleSize;

        public ChartCandlesCallback(LightChartCallbackImpl callback, int activeId, int candleSize) {
            super(callback, false);
            this.activeId = activeId;
            this.candleSize = candleSize;
        }

        @Override
        public void handleSuccess(LightChartCallbackImpl callback, CandleJson candles) {
            // The id array length sets the count, and the chart receives the other arrays with
            // that count. The "at" array may be null, in which case it is replaced by a
            // zero-filled array of the same length: 50 candles give new long[50].
            int size = candles.id.length;
            callback.chart.addCandles(
                    activeId,
                    candleSize,
                    size,
                    candles.id,
                    candles.from,
                    candles.to,
                    candles.open,
                    candles.close,
                    candles.max,
                    candles.min,
                    candles.volume,
                    candles.at == null ? new long[size] : candles.at
            );
        }

    }

    /**
     * Receives the initial candle batch for an asset. Unlike range results, no candle size or "at"
     * array is passed to the chart.
     */
    public static class FirstCandlesCallback extends AttachedResultCallback<LightChartCallbackImpl, CandleArrays> {
        public final int activeId;

        public FirstCandlesCallback(LightChartCallbackImpl callback, int activeId) {
            super(callback, false);
            this.activeId = activeId;
        }

        @Override
        public void handleSuccess(LightChartCallbackImpl callback, CandleArrays candles) {
            callback.chart.addFirstCandles(
                    activeId,
                    candles.id.length,
                    candles.id,
                    candles.from,
                    candles.to,
                    candles.open,
                    candles.close,
                    candles.max,
                    candles.min,
                    candles.volume
            );
        }

    }

    private void subscribeCandleGenerate() {
        // Both values must be known before subscribing. Each call that gets past this check builds
        // a new subscription from the current asset and size.
        if (mAssetId == -1 || mCandleTime == -1) {
            return;
        }
        new JsonTask<Candle>(
                new WebSocketRequest.Builder("candle-generated")
                        .putParam("active_id", mAssetId)
                        .putParam("size", mCandleTime)
                        .buildSubscribe()
        )
                .setParser(candleParser)
                .subscribeWith(new ValueTimeCallback(this))
                .addTo(disposable);
    }

    /**
     * Handles each live candle. It reaches the outer instance through the handleSuccess parameter,
     * not through the implicit outer reference.
     */
    public class ValueTimeCallback extends AttachedResultCallback<LightChartCallbackImpl, Candle> {

        public ValueTimeCallback(LightChartCallbackImpl callback) {
            super(callback, false);
        }

        @Override
        public void handleSuccess(LightChartCallbackImpl callback, Candle candle) {
            callback.chart.addValueTimeId(
                    candle.activeId,
                    candle.candleId,
                    candle.timestamp,
                    candle.startTime,
                    candle.endTime,
                    candle.open,
                    candle.close,
                    candle.low,
                    candle.high,
                    candle.volume
            );
            // The runtime timestamp is divided by 1000 as a double, so 1500 becomes 1.5.
            callback.chart.setServerTime(AppServices.getRuntime().getTimestamp() / 1e3);
            final PriceCache priceCache = PriceCache.getInstance();
            // The cached price is the midpoint of ask and bid: bid 1.10 and ask 1.12 give 1.11.
            // Bid, ask and phase are cached alongside it.
            priceCache.updatePrice(candle.activeId, (candle.ask + candle.bid) / 2, candle.bid, candle.ask, candle.phase);
        }
    }

    @Override
    public void dispose() {
        // Only what was added to this disposable, namely the live subscription, is cleared. Range
        // and first-candle requests are not added to it.
        disposable.clearCurrent();
    }

    @Override
    public void onAnalyticsEventButtonPressed(String event, double subcategoryIndex) {

    }

    @Override
    public void onAnalyticsEventPopupServed(String event, boolean shown, double subcategoryIndex) {

    }

    @Override
    public void onAskForSellingTradingPosition(String positionId) {

    }

    @Override
    public void onBestActivePushed(String title, int activeId) {

    }

    @Override
    public void onCancelSelectChartQuote() {

    }

    @Override
    public void onChangeLimitOrderValue(double value, int activeId) {

    }

    @Override
    public void onChangeLongTapStatus(boolean status) {
    }

    @Override
    public void onChangePriceAlertValue(double value) {

    }

    @Override
    public void onChangeTPSL(String positionId, String ttpw, String ttpp, double takeProfit, double stopLoss) {

    }

    @Override
    public void onChangeVisibleTimeDelta(double delta) {

    }

    @Override
    public void onClickSmallDealView(String s, String s1, String s2, int i) {

    }

    @Override
    public void onClickTradersMoodView() {

    }

    @Override
    public void onCloseInstrument(int id) {

    }

    @Override
    public void onCrossedReferenceTimeOnTimeScaleBar(double time) {

    }

    @Override
    public void onEnlargeSellControl() {

    }

    @Override
    public void onExpirationCrossScreenBorder(boolean crossed) {

    }

    @Override
    public void onFeeInfoPressed(String fee) {

    }

    @Override
    public void onLineInstrumentEditEnd(String lineId) {

    }

    @Override
    public void onLineInstrumentLabelEdit(int lineId) {

    }

    @Override
    public void onLiveDealsRequestedForExpiration(int i, String s, int i1) {

    }

    @Override
    public void onLiveDealsRequestedForInterval(int i, String s, long l, long l1) {

    }

    @Override
    public void onRequestMarginCall(String marginCallId) {

    }

    @Override
    public void onRequestTabChange(int id, String url) {

    }

    @Override
    public String onRequestTranslation(String key) {
        // Returns null for every key.
        return null;
    }


    @Override
    public void onSelectChartQuote(double x, double y, double time) {

    }

    @Override
    public void onSelectStrike(int activeId, long strikeTime, String strikeName, String direction, boolean isExactExpirationTime) {

    }

    @Override
    public void onSelectTradingPosition(String positionId) {

    }

    @Override
    public void onSelectTradingPositionsGroup(String[] positionIds) {

    }

    @Override
    public void onSellTradingPosition(String positionId) {

    }

    @Override
    public void onSetStrikesAutoSelectionState(int state) {

    }

    @Override
    public void onSignalPressed(int type, String url) {

    }

    @Override
    public void onTapChartTypeChangeButton() {

    }

    @Override
    public void onTapInstrumentsButton() {

    }

    @Override
    public void onTapRotationButton() {

    }

    @Override
    public void onTapTimeScaleBar() {

    }

    @Override
    public void onUpdateInstrumentParams(int activeId) {

    }

    @Override
    public void onUserWeekPlaceAndProfitRequested(int id) {

    }


    @Override
    public boolean isAttached() {
        // The window counts as attached exactly while the chart reference is non-null.
        return chart != null;
    }

    @Override
    public void onAttached(ChartWindow chart) {
        // The lock guards only this write. Readers rely on the volatile field.
        synchronized (this) {
            this.chart = chart;
        }
    }

    @Override
    public void onDetached(ChartWindow chart) {
        synchronized (this) {
            this.chart = null;
        }
    }

    @Override
    public void onNeedVibrate(int duration) {
        // Zero or negative durations are ignored. Positive ones are posted to the main handler, so
        // the vibration runs on the main thread.
        if (duration <= 0) {
            return;
        }
        AppExecutors.mainHandler.post(() -> UiUtils.vibrate(duration));
    }

    @Override
    public void onSendCandleRequest(int activeId, int candleSize, long from, long to, int index, int candleCount, int candlesRequestType) {
        // The parameters are passed straight through, but requestCandles takes from and to before
        // candleSize. The callback keeps activeId and candleSize for the reply.
        CandleRequests
                .requestCandles(activeId, from, to, candleSize, index, candleCount, candlesRequestType)
                .subscribeWith(new ChartCandlesCallback(this, activeId, candleSize));
    }

    @Override
    public void onSendRequestForFirstCandles(int activeId) {
        // The asset is stored before subscribing so the live stream follows the newly requested
        // asset. The first-candle request is then sent separately.
        mAssetId = activeId;
        subscribeCandleGenerate();
        CandleRequests
                .requestFirstCandles(activeId)
                .subscribeWith(new FirstCandlesCallback(this, activeId));
    }

    @Override
    public void onVisibleCandlesSizeChanged(String ticker, int candleTime, boolean success, int chartType) {
        // A failed size change leaves the stored type, the stored size, the preferences and the
        // live subscription as they were.
        if (!success) {
            return;
        }
        mChartType = chartType;
        mCandleTime = candleTime;
        // Both values are persisted, and the live stream is then re-subscribed with the new candle
        // size.
        ChartPrefs.setChartType(chartType);
        ChartPrefs.setCandleTime(candleTime);
        subscribeCandleGenerate();
    }

    @Override
    public void onActiveIdImageRequested(String id) {

    }

    @Override
    public int onGetActiveIdByTicker(String ticker) {
        // Every ticker maps to -1.
        return -1;
    }

    @Override
    public void onFlagImageRequested(String iso) {

    }

    @Override
    public void onImageByUrlRequested(String url) {

    }
}

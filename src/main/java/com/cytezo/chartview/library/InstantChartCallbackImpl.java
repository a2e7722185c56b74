/*
 * Implements ChartCallback for a chart window; most callbacks do nothing, and the working ones
 * feed it candle data. onSendRequestForFirstCandles records the active id and loads the first
 * candles, and onSendCandleRequest loads a historical range. onVisibleCandlesSizeChanged opens a
 * websocket subscription for live candles of that size and reports changes of chart type or candle
 * time. Results reach the chart through nested AttachedResultCallback handlers that write into the
 * chart field, which onAttached sets and onDetached clears.
 */
package com.cytezo.chartview.library;

import androidx.annotation.Keep;

import app.callback.AttachedResultCallback;
import app.candles.CandleArrays;
import app.candles.CandleJson;
import requests.CandleRequests;
import app.core.disposables.ReplaceableDisposable;
import app.model.Candle;
import app.services.AppServices;
import app.services.UiUtils;
import app.support.EntryEvents;
import app.task.JsonTask;
import app.util3.AppExecutors;
import app.websocket.request.WebSocketRequest;

import com.google.gson.JsonPrimitive;
import com.quavenor.core.gl.ChartWindow;

import positions.PriceCache;

@Keep
public class InstantChartCallbackImpl implements ChartCallback {

    private static final String TAG = InstantChartCallbackImpl.class.getName();

    /**
     * Holds the one live candle subscription: replace swaps in a new one, and clearCurrent ends
     * it.
     */
    private final ReplaceableDisposable disposable = new ReplaceableDisposable();

    /**
     * Written under this object's lock by attach and detach, and read without it by the handlers
     * and isAttached, hence volatile.
     */
    private volatile ChartWindow chart = null;
    private volatile int mActiveId = -1;
    /**
     * -1 means no candle size change has been seen yet, so the first call to
     * onVisibleCandlesSizeChanged records values without reporting.
     */
    private volatile int mChartType = -1;
    private volatile int mCandleTime = -1;

    /**
     * Starts with active id 1, which the live subscription uses until onSendRequestForFirstCandles
     * stores another.
     */
    public InstantChartCallbackImpl() {
        mActiveId = 1;
    }

    /**
     * Ends only the live candle subscription; the requests from onSendCandleRequest and
     * onSendRequestForFirstCandles are not held here.
     */
    @Override
    public void dispose() {
        disposable.clearCurrent();
    }

    @Override
    public boolean isAttached() {
        // Reports attached while a window is set, from onAttached until onDetached.
        return chart != null;
    }

    /**
     * Attach and detach take the instance lock; detach clears the field whatever window is passed.
     */
    @Override
    public void onAttached(ChartWindow chart) {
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
    public void onLineInstrumentEditEnd(String lineId) {
        // do nothing
    }

    @Override
    public void onAskForSellingTradingPosition(String positionId) {
        // do nothing
    }

    @Override
    public void onSetStrikesAutoSelectionState(int state) {
        // do nothing
    }

    @Override
    public void onExpirationCrossScreenBorder(boolean crossed) {
        // do nothing
    }

    @Override
    public void onClickSmallDealView(String s, String s1, String s2, int i) {
        // do nothing
    }

    @Override
    public void onUserWeekPlaceAndProfitRequested(int id) {
        // do nothing
    }

    @Override
    public void onEnlargeSellControl() {
        // do nothing
    }

    @Override
    public void onLiveDealsRequestedForInterval(int i, String s, long l, long l1) {
        // do nothing
    }

    @Override
    public void onChangeVisibleTimeDelta(double delta) {
        // do nothing
    }

    @Override
    public void onChangeTPSL(String positionId, String ttpw, String ttpp, double takeProfit, double stopLoss) {
        // do nothing
    }

    @Override
    public void onFlagImageRequested(String iso) {
        // do nothing
    }

    @Override
    public void onCloseInstrument(int id) {
        // do nothing
    }

    @Override
    public void onImageByUrlRequested(String url) {
        // do nothing
    }

    @Override
    public void onAnalyticsEventPopupServed(String event, boolean shown, double subcategoryIndex) {
    }

    @Override
    public int onGetActiveIdByTicker(String ticker) {
        return -1;
    }

    /**
     * Each call replaces the previous live subscription, so only the latest candle size streams.
     * The active id comes from mActiveId, not from the ticker argument.
     */
    @Override
    public void onVisibleCandlesSizeChanged(String ticker, int candleTime, boolean isSuccessful, int type) {
        disposable.replace(new JsonTask<Candle>(new WebSocketRequest.Builder("candle-generated")
                .putParam("active_id", mActiveId)
                .putParam("size", candleTime)
                .buildSubscribe())
                .setParser(reader -> {
                    // Fills a Candle from one flat JSON object per message. Keys not listed are
                    // skipped, and missing keys leave the Candle's defaults; any reader error is
                    // rethrown as IllegalStateException.
                    Candle candle = new Candle();
                    try {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            switch (reader.nextName()) {
                                case "id":
                                    candle.candleId = reader.nextInt();
                                    break;
                                case "at":
                                    candle.timestamp = reader.nextLong();
                                    break;
                                case "from":
                                    candle.startTime = reader.nextLong();
                                    break;
                                case "to":
                                    candle.endTime = reader.nextLong();
                                    break;
                                case "open":
                                    candle.open = reader.nextDouble();
                                    break;
                                case "close":
                                    candle.close = reader.nextDouble();
                                    break;
                                case "min":
                                    candle.low = reader.nextDouble();
                                    break;
                                case "max":
                                    candle.high = reader.nextDouble();
                                    break;
                                case "volume":
                                    candle.volume = reader.nextDouble();
                                    break;
                                case "phase":
                                    candle.phase = reader.nextString();
                                    break;
                                case "bid":
                                    candle.bid = reader.nextDouble();
                                    break;
                                case "ask":
                                    candle.ask = reader.nextDouble();
                                    break;
                                case "active_id":
                                    candle.activeId = reader.nextInt();
                                    break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endObject();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    return candle;
                })
                .subscribeWith(new CandleUpdateHandler(this)));

        // Reports only actual changes: with type 2 stored, a call with type 3 reports 3, and a
        // repeat with 3 reports nothing. Candle time works the same way, so 60 followed by 300
        // reports 300.
        if (mChartType >= 0 && mChartType != type) {
            EntryEvents.reportButtonPressedWithData("instant-app_chart-type-changed", new JsonPrimitive(type));
        }
        if (mCandleTime >= 0 && mCandleTime != candleTime) {
            EntryEvents.reportButtonPressedWithData("instant-app_chart-time", new JsonPrimitive(candleTime));
        }

        // Stored after the checks so the next call compares against this one.
        mChartType = type;
        mCandleTime = candleTime;
    }

    @Override
    public void onUpdateInstrumentParams(int activeId) {
        // do nothing
    }

    @Override
    public void onSelectChartQuote(double x, double y, double time) {
        // do nothing
    }

    @Override
    public void onCancelSelectChartQuote() {
        // do nothing
    }

    @Override
    public String onRequestTranslation(String key) {
        return null;
    }

    @Override
    public void onSelectStrike(int activeId, long strikeTime, String strikeName, String direction, boolean isExactExpirationTime) {
        // do nothing
    }

    @Override
    public void onBestActivePushed(String title, int activeId) {
        // do nothing
    }

    @Override
    public void onChangePriceAlertValue(double value) {
        // do nothing
    }

    @Override
    public void onCrossedReferenceTimeOnTimeScaleBar(double time) {
        // do nothing
    }

    @Override
    public void onSignalPressed(int type, String url) {
        // do nothing
    }

    @Override
    public void onTapInstrumentsButton() {
        // do nothing
    }

    @Override
    public void onTapChartTypeChangeButton() {
        // do nothing
    }

    @Override
    public void onTapRotationButton() {
        // do nothing
    }

    @Override
    public void onTapTimeScaleBar() {
        // do nothing
    }

    @Override
    public void onSelectTradingPositionsGroup(String[] positionIds) {
        // do nothing
    }

    @Override
    public void onSelectTradingPosition(String positionId) {
        // do nothing
    }

    @Override
    public void onSellTradingPosition(String positionId) {
        // do nothing
    }

    @Override
    public void onChangeLimitOrderValue(double value, int activeId) {
        // do nothing
    }

    @Override
    public void onChangeLongTapStatus(boolean value) {
    }

    @Override
    public void onFeeInfoPressed(String fee) {
        // do nothing
    }

    @Override
    public void onRequestTabChange(int id, String url) {
        // do nothing
    }

    @Override
    public void onRequestMarginCall(String marginCallId) {
        // do nothing
    }

    @Override
    public void onAnalyticsEventButtonPressed(String event, double subcategoryIndex) {
    }

    @Override
    public void onNeedVibrate(int durationMs) {
        // Zero or negative durations are ignored; the vibration runs on the main handler, not on
        // the calling thread.
        if (durationMs <= 0) {
            return;
        }
        AppExecutors.mainHandler.post(() -> UiUtils.vibrate(durationMs));
    }

    @Override
    public void onLiveDealsRequestedForExpiration(int i, String s, int i1) {
        // do nothing
    }

    @Override
    public void onActiveIdImageRequested(String id) {
        // do nothing
    }

    @Override
    public void onLineInstrumentLabelEdit(int lineId) {
        // do nothing
    }

    /**
     * The requested range goes straight to CandleRequests; CandlesHandler keeps activeId and
     * duration so the chart files the batch under them.
     */
    @Override
    public void onSendCandleRequest(int activeId, int duration, long fromUnixTime, long toUnixTime, int repeatIndex, int candleCount, int candlesRequestType) {
        CandleRequests.requestCandles(activeId, fromUnixTime, toUnixTime, duration, repeatIndex, candleCount, candlesRequestType)
                .subscribeWith(new CandlesHandler(this, activeId, duration));
    }

    @Override
    public void onSendRequestForFirstCandles(int activeId) {
        // Stored before the request so later live subscriptions from onVisibleCandlesSizeChanged
        // use this instrument.
        mActiveId = activeId;
        CandleRequests.requestFirstCandles(activeId)
                .subscribeWith(new FirstCandlesHandler(this, activeId));
    }

    /**
     * Delivers a historical candle batch to the chart. The batch length is taken from the id
     * array, so the other arrays must be at least that long.
     */
    public static class CandlesHandler extends AttachedResultCallback<InstantChartCallbackImpl, CandleJson> {

        public final int activeId;
        public final int candleTime;

        public CandlesHandler(InstantChartCallbackImpl context, int activeId, int candleTime) {
            super(context, false);
            this.activeId = activeId;
            this.candleTime = candleTime;
        }

        @Override
        public void handleSuccess(InstantChartCallbackImpl context, CandleJson candleJson) {
            int length = candleJson.id.length;
            // When the response has no at array, a zero-filled array of the same length is passed,
            // so the chart still gets arrays of equal length.
            context.chart.addCandles(
                    activeId, candleTime, length,
                    candleJson.id, candleJson.from, candleJson.to, candleJson.open, candleJson.close, candleJson.max, candleJson.min, candleJson.volume,
                    candleJson.at != null ? candleJson.at : new long[length]);
        }
    }

    /**
     * Delivers the first candle batch for activeId, sized by the id array; this batch carries no
     * at timestamps.
     */
    public class FirstCandlesHandler extends AttachedResultCallback<InstantChartCallbackImpl, CandleArrays> {

        public final int activeId;

        public FirstCandlesHandler(InstantChartCallbackImpl context, int activeId) {
            super(context, false);
            this.activeId = activeId;
        }

        @Override
        public void handleSuccess(InstantChartCallbackImpl context, CandleArrays candleArrays) {
            context.chart.addFirstCandles(
                    activeId, candleArrays.id.length,
                    candleArrays.id, candleArrays.from, candleArrays.to, candleArrays.open, candleArrays.close, candleArrays.max, candleArrays.min, candleArrays.volume);
        }
    }

    /**
     * Applies one live candle: adds it to the chart, then updates the chart's server time and the
     * shared price cache.
     */
    public class CandleUpdateHandler extends AttachedResultCallback<InstantChartCallbackImpl, Candle> {

        public CandleUpdateHandler(InstantChartCallbackImpl context) {
            super(context, false);
        }

        @Override
        public void handleSuccess(InstantChartCallbackImpl context, Candle candle) {
            // Passes low before high, in line with the parser's mapping of min to low and max to
            // high.
            context.chart.addValueTimeId(candle.activeId,
                    candle.candleId,
                    candle.timestamp,
                    candle.startTime,
                    candle.endTime,
                    candle.open,
                    candle.close,
                    candle.low,
                    candle.high,
                    candle.volume);

            // The runtime timestamp is divided by 1000.0, so 1500 becomes 1.5.
            context.chart.setServerTime(AppServices.getRuntime().getTimestamp() / 1000.0);

            // The mid price is the mean of bid and ask, so bid 1.1000 and ask 1.1002 give 1.1001;
            // both quotes and the phase are passed along.
            PriceCache.getInstance().updatePrice(candle.activeId, (candle.ask + candle.bid) / 2, candle.bid, candle.ask, candle.phase);
        }
    }
}

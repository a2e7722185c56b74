/*
 * Declares the notifications the chart engine raises toward the app, grouped as candle loading,
 * strikes and positions, instruments, image and translation requests, taps and gestures, and
 * analytics. Most methods are one-way notices. onGetActiveIdByTicker and onRequestTranslation
 * return values back to the engine. Of the methods declared here, only onClickTradersMoodView has
 * a body, so an implementation must supply every other one.
 */
package com.cytezo.chartview.library;

import app.functional.Attachable;

import com.quavenor.core.gl.ChartWindow;

/**
 * Calls from the chart engine back into the app; a window holds one, attached while the window
 * lives.
 */
public interface ChartCallback extends Attachable {

    void dispose();

    /**
     * Receives the ChartWindow the callback is bound to; onDetached receives one when that binding
     * ends.
     */
    void onAttached(ChartWindow chart);

    void onDetached(ChartWindow chart);

    // Candles

    void onSendRequestForFirstCandles(int activeId);

    /**
     * Asks the app to fetch candles of the given duration for one asset between the two Unix
     * times; the remaining counts and type are passed through for the app to build its request.
     */
    void onSendCandleRequest(int activeId, int duration, long fromUnixTime, long toUnixTime, int repeatIndex,
                             int candleCount, int candlesRequestType);

    void onVisibleCandlesSizeChanged(String ticker, int candleTime, boolean isSuccessful, int type);

    void onChangeVisibleTimeDelta(double delta);

    void onCrossedReferenceTimeOnTimeScaleBar(double time);

    void onExpirationCrossScreenBorder(boolean crossed);

    // Strikes, quotes and positions

    void onSelectStrike(int activeId, long strikeTime, String strikeName, String direction,
                        boolean isExactExpirationTime);

    void onSetStrikesAutoSelectionState(int state);

    void onSelectChartQuote(double x, double y, double time);

    void onCancelSelectChartQuote();

    void onSelectTradingPosition(String positionId);

    void onSelectTradingPositionsGroup(String[] positionIds);

    void onSellTradingPosition(String positionId);

    void onAskForSellingTradingPosition(String positionId);

    void onChangeTPSL(String positionId, String ttpw, String ttpp, double takeProfit, double stopLoss);

    void onChangeLimitOrderValue(double value, int activeId);

    void onChangePriceAlertValue(double value);

    void onRequestMarginCall(String marginCallId);

    void onClickSmallDealView(String s, String s1, String s2, int i);

    void onLiveDealsRequestedForExpiration(int i, String s, int i1);

    void onLiveDealsRequestedForInterval(int i, String s, long l, long l1);

    void onUserWeekPlaceAndProfitRequested(int id);

    // Instruments and assets

    void onUpdateInstrumentParams(int activeId);

    void onCloseInstrument(int id);

    void onLineInstrumentEditEnd(String lineId);

    void onLineInstrumentLabelEdit(int lineId);

    void onBestActivePushed(String title, int activeId);

    /**
     * Must answer synchronously, because the engine takes the returned active id for the ticker
     * directly.
     */
    int onGetActiveIdByTicker(String ticker);

    // Images and texts

    void onActiveIdImageRequested(String id);

    void onFlagImageRequested(String iso);

    void onImageByUrlRequested(String url);

    /**
     * Returns the text for a key, which the engine uses as it is returned.
     */
    String onRequestTranslation(String key);

    // Buttons and gestures

    void onTapInstrumentsButton();

    void onTapChartTypeChangeButton();

    void onTapRotationButton();

    void onTapTimeScaleBar();

    void onEnlargeSellControl();

    void onChangeLongTapStatus(boolean value);

    void onNeedVibrate(int durationMs);

    void onSignalPressed(int type, String url);

    void onFeeInfoPressed(String fee);

    void onRequestTabChange(int id, String url);

    /**
     * Empty default, so an implementation may leave this tap unhandled.
     */
    default void onClickTradersMoodView() {
    }

    // Analytics

    void onAnalyticsEventButtonPressed(String event, double subcategoryIndex);

    void onAnalyticsEventPopupServed(String event, boolean shown, double subcategoryIndex);
}

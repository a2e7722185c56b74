/*
 * Pushes position data into a chart window, using the account's current currency and asset
 * metadata from PositionRepository. addSmallDeal folds a list of positions into a single
 * aggregated marker: it sums invested amount, pnl and profit, takes the latest open time and that
 * position's rate, and serializes the ids. addPosition, updatePosition and deletePosition each
 * forward one position's fields, in order, to the window call of the same name. Every method is
 * static and no state is kept between calls.
 */
package ui.chart;

import account.AccountState;

import app.support.GsonHolder;

import com.google.gson.Gson;
import com.cytezo.core.api.account.AmountFormatter;
import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.Position;
import com.quavenor.core.gl.ChartWindow;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import positions.PositionRepository;

public class PositionChartHelper {

    /**
     * The asset id, instrument, display name and instrument type all come from the first position
     * only; the other positions' asset ids are never checked.
     */
    public static void addSmallDeal(ChartWindow window, List<Position> positions) {
        // Required, because iterator.next() below throws NoSuchElementException on an empty list.
        if (positions.isEmpty()) return;

        long openTime = 0;
        double amount = 0d;
        double amountProfit = 0d;
        double pnl = 0d;
        double rate = 0d;

        int assetId;
        // Both id arrays are sized to the list, so index i fills each slot exactly once in the
        // loop.
        long orderIds[] = new long[positions.size()];
        String positionIds[] = new String[positions.size()];
        int i = 0;

        Iterator<Position> iterator = positions.iterator();
        Position p = iterator.next();

        assetId = p.getActiveId();

        openTime = p.getOpenTimeMillis();
        rate = p.getRate();

        Instrument instrument = PositionRepository.getAsset(assetId);
        // An asset unknown to the repository drops the whole group silently, and nothing is drawn.
        if (instrument == null) {
            return;
        }

        // The first position is visited again here, which is harmless: max leaves openTime
        // unchanged and its values are summed exactly once.
        for (Position position : positions) {
            // the rate follows the most recently opened position
            long currentTime = Math.max(openTime, position.getOpenTimeMillis());
            // The rate changes only when a strictly later open time appears, so ties keep the
            // earlier rate. With opens at 1000 ms (rate 1.10) and 2000 ms (rate 1.20), the result
            // is openTime 2000 and rate 1.20.
            if (openTime != currentTime) {
                rate = position.getRate();
            }
            openTime = currentTime;
            amount += position.getInvested();
            pnl += position.getPnl();
            amountProfit += position.getProfitAmount();
            orderIds[i] = position.id;
            positionIds[i] = position.getId();
            i++;
        }

        String mask = AmountFormatter.getMask(AccountState.getCurrentCurrency());
        // The summed profit is formatted with an explicit sign, using the mask for the account's
        // current currency.
        String finalProfitAmount = AmountFormatter.formatSigned(mask, amountProfit);

        Gson gson = GsonHolder.getGson();
        // Produces a JSON array string of the numeric ids, such as [11,12]. The string ids are
        // passed separately as a raw array.
        String orderIdsJson = gson.toJson(orderIds);
        String instrumentType = instrument.instrumentType.toString();

        // Open time goes to the window in whole seconds, truncated; for example, 12345 ms becomes
        // 12.
        window.addSmallDeal(assetId, TimeUnit.MILLISECONDS.toSeconds(openTime), rate, amount, pnl,
                instrument.getDisplayName(), finalProfitAmount, orderIdsJson, instrumentType,
                positionIds, 0);

    }

    /**
     * Every argument is positional and many neighbours share a type, so a swapped pair still
     * compiles. The order must match ChartWindow.addPosition exactly. Booleans are sent as 1 or 0,
     * and invested micros are divided by 1,000,000, so 2500000 becomes 2.5.
     */
    public static void addPosition(ChartWindow window, Position position) {
        window.addPosition(position.getActiveId(), position.getId(), position.getDirection().toString(),
                position.getOpenRate(), position.getCloseRate(), position.getAmount(),
                position.getOpenTime(), position.getStopLoss(),
                position.getCloseTime(), position.getTakeProfit(),
                position.getProfit(), position.getMargin(), position.getSwap(),
                position.getCommission(), position.getStatus(),
                position.getExpirationTime(), position.getVolume(), position.getAccountId(),
                position.getUnderlyingId(), position.getPriceStep(), position.getTickSize(),
                position.getPipSize(), position.getCurrentRate(), position.getCurrentPrice(),
                position.getPnlPercent(), position.isAutoClose() ? 1 : 0, position.getRefundFlags(),
                position.getInvestedMicros() / 1000000d, position.isTrailing() ? 1 : 0, position.getNotionalValue(),
                position.getSpread(), position.getLimitPrice(), position.getPnl(), position.getPnlRatio(),
                position.getCreatedAt(), position.getOrderId(), position.getUserId(), position.getTradeId());
    }

    public static void deletePosition(ChartWindow window, Position position) {
        // This list differs from the add and update calls: it leaves out pnl percent, spread and
        // limit price. Keep it aligned with ChartWindow.deletePosition rather than copying the
        // other two calls.
        window.deletePosition(position.getActiveId(), position.getId(), position.getDirection().toString(),
                position.getOpenRate(), position.getCloseRate(), position.getAmount(),
                position.getOpenTime(), position.getStopLoss(),
                position.getCloseTime(), position.getTakeProfit(),
                position.getProfit(), position.getMargin(), position.getSwap(),
                position.getCommission(), position.getStatus(),
                position.getExpirationTime(), position.getVolume(), position.getAccountId(),
                position.getUnderlyingId(), position.getPriceStep(), position.getTickSize(),
                position.getPipSize(), position.getCurrentRate(), position.getCurrentPrice(),
                position.isAutoClose() ? 1 : 0, position.getRefundFlags(),
                position.getInvestedMicros() / 1000000d, position.isTrailing() ? 1 : 0, position.getNotionalValue(),
                position.getPnl(), position.getPnlRatio(),
                position.getCreatedAt(), position.getOrderId(), position.getUserId(), position.getTradeId());
    }

    public static void updatePosition(ChartWindow window, Position position) {
        // The argument list is identical to addPosition's, so a field added to one usually needs
        // adding to the other.
        window.updatePosition(position.getActiveId(), position.getId(), position.getDirection().toString(),
                position.getOpenRate(), position.getCloseRate(), position.getAmount(),
                position.getOpenTime(), position.getStopLoss(),
                position.getCloseTime(), position.getTakeProfit(),
                position.getProfit(), position.getMargin(), position.getSwap(),
                position.getCommission(), position.getStatus(),
                position.getExpirationTime(), position.getVolume(), position.getAccountId(),
                position.getUnderlyingId(), position.getPriceStep(), position.getTickSize(),
                position.getPipSize(), position.getCurrentRate(), position.getCurrentPrice(),
                position.getPnlPercent(), position.isAutoClose() ? 1 : 0, position.getRefundFlags(),
                position.getInvestedMicros() / 1000000d, position.isTrailing() ? 1 : 0, position.getNotionalValue(),
                position.getSpread(), position.getLimitPrice(), position.getPnl(), position.getPnlRatio(),
                position.getCreatedAt(), position.getOrderId(), position.getUserId(), position.getTradeId());
    }

}

/*
 * Keeps the open positions shown on one chart window in step with the position stream, and reports
 * closed ones to a listener in delayed batches. The constructor subscribes at once. A RESET
 * sentinel wipes all state, closed positions go to handleClosed, and all others go to
 * handleOpened. Once registered, periodic ticks push every open position's math to the chart on a
 * background executor. The same map also answers find queries by instrument and timeframe.
 * Concurrent collections are used because the tick work reads the map while stream callbacks write
 * it.
 */
package app.chart3;

import app.util.MainThreadRunner;

import app.util.TickDispatcher;

import app.util2.CollectionUtil;

import app.util3.AppExecutors;

import app.services.AppServices;

import app.core.disposables.DisposableResource;

import app.core.disposables.ReplaceableDisposable;

import app.callback.SimpleResultCallback;

import app.functional.ValueConsumer;

import positions.PositionRepository;

import ui.chart.PositionChartHelper;

import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.Position;
import com.cytezo.core.api.entry.Timeframe;
import com.cytezo.core.api.model.EntryModel;
import com.cytezo.core.api.model.EntryResult;
import com.cytezo.core.api.model.EntryResultList;
import com.quavenor.core.gl.ChartWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class PositionTracker implements DisposableResource, TickDispatcher.TickListener, EntryModel {

    /**
     * Keyed by position id and holding only open, unexpired positions.
     */
    public final Map<Long, Position> positions = new ConcurrentHashMap<>();
    /**
     * Ordered by id, and the comparator looks only at id, so a second close with the same id
     * before a flush is not added and the earlier object stays.
     */
    public final Set<Position> closedQueue = new ConcurrentSkipListSet<>((lhs, rhs) -> Long.compare(lhs.id, rhs.id));
    /**
     * Runs flushClosedQueue when posted; handleClosed posts it with a 333 delay.
     */
    public final MainThreadRunner flushTimer = new MainThreadRunner(this::flushClosedQueue);

    public final ChartWindow chartWindow;
    public final ReplaceableDisposable subscriptions = new ReplaceableDisposable();

    public final PositionsListener listener;

    public interface PositionsListener {

        void onPositionsChanged(List<Position> positions);

    }

    public static PositionTracker create(ChartWindow window,
                                         PositionsListener listener,
                                         ValueConsumer<DisposableResource> consumer) {

        final PositionTracker tracker = new PositionTracker(window, listener);
        consumer.accept(tracker);
        return tracker;
    }

    /**
     * The stream subscription is stored in subscriptions, so dispose can cancel it.
     */
    public PositionTracker(ChartWindow window, PositionsListener listener) {
        this.chartWindow = window;

        this.listener = listener;

        PositionRepository
            .singlePositionStream()
            .subscribeWith(
                new SimpleResultCallback<Position>() {
                    @Override
                    public void onResult(Position value) {
                        // Whole seconds with a fraction: 12345 ms becomes 12.345.
                        value.updatedAt = System.currentTimeMillis() / 1000.0;

                        // Identity comparison against the shared sentinel, not equals.
                        if (value == Position.RESET) {
                            positions.clear();
                            closedQueue.clear();
                            chartWindow.clearPositions();
                        } else if (value.isClosed()) {
                            handleClosed(value);
                        } else {
                            handleOpened(value);
                        }
                    }
                }
            )
            .addTo(subscriptions);
    }

    /**
     * dispose does not call this, so the owner must pair it with registerInterval.
     */
    public void unregister() {
        TickDispatcher.getInstance().removeListener(this);
    }

    public void registerInterval() {
        // Period 3 in the dispatcher's units; each tick calls onTick.
        TickDispatcher.getInstance().addListenerWithPeriod(this, 3);
    }

    /**
     * A strictly earlier expiration is dropped: with expiration 100 and now 101 the update is
     * ignored, while with 100 and 100 it is kept. An unknown id is added to both map and chart. A
     * known id is replaced only by a higher version, so incoming version 5 over stored 5 changes
     * nothing.
     */
    public final void handleOpened(Position position) {
        final long expiration = position.getExpiration();

        if (isBefore(expiration, AppServices.getRuntime().getTimestamp())) {
            return;
        }

        Position prev = positions.get(position.id);

        if (prev == null) {
            positions.put(position.id, position);
            PositionChartHelper.addPosition(chartWindow, position);
        } else if (prev.version < position.version) {
            positions.put(position.id, position);
            PositionChartHelper.updatePosition(chartWindow, position);
        }
    }

    /**
     * Chart and map drop the position immediately, but the listener hears of it only after the
     * delay, batched with any other closes queued meanwhile.
     */
    public final void handleClosed(Position position) {
        PositionChartHelper.deletePosition(chartWindow, position);
        positions.remove(position.id);
        closedQueue.add(position);
        flushTimer.postDelayed(333);
    }

    /**
     * If the queue was already drained by an earlier flush, the listener receives an empty list.
     * With a null listener the queue is still drained.
     */
    public final void flushClosedQueue() {
        // Removes only what was passed on, so a position closed meanwhile waits for its own flush.
        List<Position> closed = new ArrayList<>(closedQueue);
        if (listener != null) {
            listener.onPositionsChanged(closed);
        }
        closedQueue.removeAll(closed);
    }

    @Override
    public void dispose() {

        // Ends only the stream subscription. The tick registration and the chart window are left
        // to their owners.
        subscriptions.clearCurrent();
    }

    @Override
    public void onTick(long gridTime) {
        // Chart math runs off the tick thread, concurrently with stream writes to the map.
        AppExecutors.backgroundExecutor.execute(this::updateChart);
    }

    private void updateChart() {
        for (Position position : positions.values()) {
            this.chartWindow.updateMathPosition(position.getOpenPrice(), position.getUpdatedAt(), position.getAmount());
        }
    }

    @Override
    public EntryResult find(Instrument instrument, Timeframe timeframe) {
        // A null instrument or timeframe yields EMPTY rather than a filtered list.
        if (instrument == null || timeframe == null) {
            return EntryResultList.EMPTY;
        }

        return new EntryResultList(CollectionUtil.filter(positions.values(), position -> matches(instrument, timeframe, position)));
    }

    public final boolean isBefore(long time, long now) {
        return time < now;
    }

    /**
     * All four must match: active id and instrument type against the instrument, and expiration
     * and period against the timeframe.
     */
    public static boolean matches(Instrument instrument, Timeframe timeframe, Position position) {
        return position.getActiveId() == instrument.activeId
            && position.getInstrumentType() == instrument.instrumentType
            && position.getExpiration() == timeframe.expirationMillis
            && position.getPeriod() == timeframe.getPeriodSeconds();
    }

}

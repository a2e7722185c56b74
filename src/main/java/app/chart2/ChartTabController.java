/*
 * Drives one tab of a ChartWindow: it loads the starting asset, picks an expiration, keeps the
 * window's strikes and selected strike in step with live data, and renews the expiration as time
 * passes. load reads the first asset snapshot, builds the tab, and then applyTab and setCurrentTab
 * run. applyTab's expiration pick feeds applyExpiration and reloadStrikes. reloadStrikes syncs the
 * strike list into the window and re-selects a strike on each quote, and applySelectedStrike then
 * streams client prices for that strike. The shared state is currentTab, the active flag, the
 * strike sets, and the subscriptions held in four bags plus pendingSubscription, all of which
 * dispose releases. Most methods read currentTab without a null check, so they rely on load having
 * finished.
 */
package app.chart2;

import android.net.Uri;
import android.util.SparseArray;
import app.callback.MainThreadCallback;
import app.callback.SimpleResultCallback;
import app.chart.ChartPrefs;
import app.core.disposables.Disposable;
import app.core.disposables.ReplaceableDisposable;
import app.functional.ValueConsumer;
import app.observable.Observable;
import app.selection.StrikeModePrefs;
import app.trade.ChangeObserver;
import app.trade.SelectionObserver;
import app.trade.EntryRegistry;
import app.util.TickDispatcher;
import app.util2.CollectionUtil;
import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.Position;
import com.cytezo.core.api.entry.QuoteData;
import com.cytezo.core.api.entry.ClientPrice;
import com.cytezo.core.api.entry.StrikeSelectionMode;
import com.cytezo.core.api.entry.Timeframe;
import com.cytezo.core.api.model.EntryModel;
import com.cytezo.core.api.model.InstrumentType;
import com.quavenor.core.gl.ChartLibrary;
import com.quavenor.core.gl.ChartWindow;
import positions.AssetFinder;
import positions.PositionGroups;
import positions.PriceCache;
import positions.PositionRepository;
import positions.TimeKey;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ChartTabController implements TickDispatcher.TickListener, EntryRegistry,
    Disposable {

    public final ChartWindow window;
    public final EntryModel model;
    /**
     * Each bag holds the subscription of one flow so that flow can be cleared on its own: strike
     * prices, strike selection, tab loading and the expiration pick.
     */
    public final ReplaceableDisposable strikeBag = new ReplaceableDisposable();
    public final ReplaceableDisposable selectionBag = new ReplaceableDisposable();
    public final ReplaceableDisposable tabBag = new ReplaceableDisposable();
    public final ReplaceableDisposable expirationBag = new ReplaceableDisposable();

    /**
     * Non-null while an expiration lookup from subscribeExpiration is running; further requests
     * are dropped until it finishes or fails.
     */
    public Disposable pendingSubscription = null;
    public final List<SelectionObserver> strikeObservers = new ArrayList<>();
    public final List<ChangeObserver> tabListeners = new ArrayList<>();

    /**
     * Null until the first load completes; setCurrentTab replaces it and notifies listeners.
     */
    public final AtomicReference<ChartTab> currentTab = new AtomicReference<>(null);
    /**
     * False while a load is running and after dispose; reloadStrikes and onTick return early while
     * it is false.
     */
    public final AtomicBoolean active = new AtomicBoolean(false);

    public ChartTabController(ChartWindow window, EntryModel model) {
        this.window = window;
        this.model = model;
    }

    /**
     * The callback receives the controller before it is returned, so observers can be attached
     * before load is called.
     */
    public static ChartTabController create(ChartWindow window,
                                            EntryModel model,
                                            ValueConsumer<ChartTabController> onCreated) {
        ChartTabController self = new ChartTabController(window, model);
        onCreated.accept(self);
        return self;
    }

    /**
     * Defaults to the first expiration, or to the default timeframe when the list is empty. With
     * positions present, the last expiration matching the first position's expiration millis and
     * period wins. Example: expirations (1000 ms, 60 s) and (2000 ms, 60 s) with a position at
     * (2000 ms, 60 s) give the second one.
     */
    public static Timeframe pickExpiration(List<Timeframe> expirations, List<Position> positions) {
        Timeframe activeExpiration = expirations.isEmpty() ? Timeframe.defaultTimeframe : expirations.get(0);
        if(!positions.isEmpty()) {
            Position position = positions.get(0);
            for (Timeframe timeframe : expirations) {
                if ((timeframe.expirationMillis == position.getExpirationMillis())
                        && (timeframe.getPeriodSeconds() == position.getPeriodSeconds())) {
                    activeExpiration = timeframe;
                }
            }
        }
        return activeExpiration;
    }

    /**
     * Runs inside the asset stream's map, before the main-thread callback. It waits on
     * ChartLibrary and clears the window's tabs before a new tab is added.
     */
    private ChartTab loadTab(Uri uri, SparseArray<Instrument> assets) {
        ChartLibrary.await();
        window.removeAllTabs();
        // The removed tabs took their strikes with them.
        shownStrikes.clear();
        Instrument source;
        if(uri != null) {
            // A link picks the asset by the ticker in its last path segment; otherwise the asset
            // id saved in ChartPrefs is used.
            source = AssetFinder.findAssetByTicker(assets, uri.getLastPathSegment());
        } else {
            source = assets.get(ChartPrefs.getAssetId(1));
        }
        // An unknown or currently untradable asset is replaced with an active one from
        // AssetFinder.
        if(source == null || !source.isTradableNow()) {
            source = AssetFinder.findActiveAsset(assets);
        }
        // The new tab takes a fresh id and is added to the window before it is shown, with
        // needsUpdate false.
        ChartTab tab = new ChartTab(source);
        tab.addToWindow(window);
        tab.showInWindow(window, false);
        return tab;
    }


    public void load(Uri uri) {
        // Pauses tick handling and strike reloads until the new tab is current.
        active.set(false);

        // Only the first asset snapshot is used, so later asset updates do not reload the tab.
        PositionRepository.assetsStream()
            .take(1)
            .map(assets -> loadTab(uri, assets))
            .subscribeWith(new MainThreadCallback<ChartTab>() {
                @Override
                public void onResult(ChartTab tab) {
                    applyTab(tab);
                    setCurrentTab(tab);
                    // Set only after currentTab holds the new tab, because reloadStrikes and
                    // onTick dereference currentTab once this flag is true.
                    active.set(true);
                }
            }).addTo(tabBag);
    }

    public boolean isActive() {
        return active.get();
    }

    public final void notifyStrikeObservers(ValueConsumer<SelectionObserver> consumer) {
        for (SelectionObserver observer : strikeObservers) {
            consumer.accept(observer);
        }
    }

    public void register() {
        TickDispatcher.getInstance().addListener(this);
    }

    public void unregister() {
        TickDispatcher.getInstance().removeListener(this);
    }

    public void selectExpiration(Timeframe timeframe) {
        subscribeExpiration(Observable.just(timeframe));
    }

    /**
     * When the tab's expiration differs from the position's in millis or period, the next
     * expiration for the position's key is looked up. The position is marked selected in the
     * window either way, and nothing happens when no tab exists yet.
     */
    public void updateFromPosition(Position position) {
        ChartTab currentTab = this.currentTab.get();
        if(currentTab != null) {
            Timeframe expiration = currentTab.getActiveExpiration();
            if ((expiration.expirationMillis != position.getExpirationMillis()) ||
                    (expiration.getPeriodSeconds() != position.getPeriodSeconds())) {
                TimeKey timeKey = new TimeKey(position);
                subscribeExpiration(PositionGroups
                    .findNextExpiration(
                        position.getActiveId(), position.getInstrumentType(), timeKey));
            }
            window.setSelectedPosition(currentTab.getTabIdString(), position.getId());
        }
    }

    public final void notifyTabListeners(ChartTab tab) {
        for (ChangeObserver tabListener : tabListeners) {
            tabListener.onUpdate(tab);
        }
    }

    /**
     * Listeners receive the same tab instance that has just been stored.
     */
    public final void setCurrentTab(ChartTab tab) {
        currentTab.set(tab);
        notifyTabListeners(tab);
    }

    /**
     * A null strike stops the price stream and tells observers the selection is cleared.
     */
    public final void applySelectedStrike(com.cytezo.core.api.entry.Strike strike) {
        updateStrikeQuotes(strike);
        notifyStrikeObservers(observer -> observer.onStrikeSelected(strike));
    }

    /**
     * Requests made while another is pending are dropped, not queued. The tab is captured at
     * subscribe time. A default timeframe result re-runs the full pick through applyTab; any other
     * result is applied without auto-size and the strikes are reloaded.
     */
    public final void subscribeExpiration(Observable<Timeframe> observable) {
        if(pendingSubscription != null) {
            return;
        }
        final ChartTab tab = currentTab.get();
        pendingSubscription = observable.subscribeWith(new MainThreadCallback<Timeframe>() {
            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                pendingSubscription.dispose();
                pendingSubscription = null;
            }

            @Override
            public void onResult(Timeframe timeframe) {
                if(timeframe == Timeframe.defaultTimeframe) {
                    applyTab(tab);
                } else {
                    applyExpiration(timeframe, false);
                    reloadStrikes();
                }
                pendingSubscription.dispose();
                pendingSubscription = null;
            }
        });
    }

    /**
     * Requires a current tab. It looks up the expiration that follows the tab's current one by its
     * TimeKey.
     */
    public void renewExpiration() {
        ChartTab currentTab = this.currentTab.get();
        subscribeExpiration(PositionGroups.findNextExpiration(
            currentTab.getActiveId(), currentTab.getInstrumentType(),
            TimeKey.keyOf(currentTab.getActiveExpiration())));
    }

    @Override
    public void removeSelectionObserver(SelectionObserver listener) {
        strikeObservers.remove(listener);
    }

    /**
     * Acts only for an asset that exists and is tradable now; otherwise the tab keeps its previous
     * expiration and observers are not told. The window receives the period, the expiration and
     * the time left, all in seconds.
     */
    public final void applyExpiration(Timeframe expiration, boolean needsAutoSize) {
        if(expiration == null) {
            return;
        }
        ChartTab currentTab = this.currentTab.get();
        Instrument entry = currentTab.getActiveEntry();

        if(entry != null && entry.isTradableNow()) {
            currentTab.setActiveExpiration(expiration);
            window.tabSetExpirationTime(currentTab.getTabIdString(),
                    expiration.getPeriodSeconds(),
                    expiration.getExpirationSeconds(),
                    expiration.getTimeLeftSeconds());

            if (needsAutoSize) {
                window.applyAutoSize();
            }
            notifyStrikeObservers(observer -> observer.onExpirationSelected(expiration));
        }
    }



    @Override
    public void addSelectionObserver(SelectionObserver listener) {
        strikeObservers.add(listener);
    }

    /**
     * A null strike only clears the current price subscription; a non-null strike adds its price
     * subscription to strikeBag.
     */
    public final void updateStrikeQuotes(com.cytezo.core.api.entry.Strike strike) {
        if(strike == null) {
            strikeBag.clearCurrent();
            return;
        }
        PriceCache.clientPricesFor(strike)
            .subscribeWith(new SimpleResultCallback<Map<String, ClientPrice>>() {
                @Override
                public void onResult(final Map<String, ClientPrice> quotes) {
                    final ClientPrice buyQuote =
                        quotes.get(strike.buySymbol);
                    final ClientPrice sellQuote =
                        quotes.get(strike.sellSymbol);

                    // A missing quote for either symbol is passed through ClientPrice.priceOf and
                    // profitOf.
                    window.tabUpdateStrike(strike.getId(),
                        ClientPrice.priceOf(buyQuote), ClientPrice.profitOf(buyQuote),
                        ClientPrice.priceOf(sellQuote), ClientPrice.profitOf(sellQuote),
                        1, 1);
                }
            }).addTo(strikeBag);
    }

    @Override
    public void addObserver(ChangeObserver changeObserver) {
        tabListeners.add(changeObserver);
    }

    /**
     * The expiration is first reset to zero in the window and to the default on the tab, so onTick
     * skips renewal while the pick is pending. The pick then combines the first expiration list
     * with the first positions snapshot.
     */
    public final void applyTab(ChartTab tab) {
        window.tabSetExpirationTime(tab.getTabIdString(), 0L, 0.0, 0.0);
        tab.setActiveExpiration(Timeframe.defaultTimeframe);

        Observable.combineLatest(
                loadExpirations(tab.getActiveId(), tab.getInstrumentType()).take(1),
                PositionRepository.allPositionsStream().take(1),
                (timeframes, positions) ->
                    pickExpiration(timeframes, positions))
            .subscribeWith(new MainThreadCallback<Timeframe>() {
                @Override
                public void onResult(Timeframe value) {
                    applyExpiration(value, true);
                    reloadStrikes();
                }
            }).addTo(expirationBag);
    }

    /**
     * Returns only the first expiration list for the asset, so the extra take(1) in applyTab
     * changes nothing.
     */
    public final Observable<List<Timeframe>> loadExpirations(int activeId, InstrumentType instrumentType) {
        return PositionGroups
            .getExpirations(activeId, instrumentType)
            .take(1);
    }

    /**
     * Runs only while active; clears the selected strike first, then follows strike groups and
     * live quotes, passing on only non-null picks.
     */
    public final void reloadStrikes() {
        if(!active.get()) {
            return;
        }
        applySelectedStrike(null);
        ChartTab currentTab = this.currentTab.get();
        final int activeId = currentTab.getActiveId();
        final InstrumentType instrumentType = currentTab.getInstrumentType();
        final String tabIdString = currentTab.getTabIdString();
        final Timeframe expiration = currentTab.getActiveExpiration();
        if (expiration == null) {
            return;
        }
        // Both values are created for each reload and shared by every quote and strike-list
        // emission within it, so "initial" means the first pick since this reload. modeRef starts
        // at the current mode, so the first quote never counts as a mode change.
        final AtomicBoolean initialStrikeWasPicked = new AtomicBoolean();
        final AtomicReference<StrikeSelectionMode> modeRef =
            new AtomicReference<StrikeSelectionMode>(StrikeModePrefs.getStrikeSelectionMode());
        // switchMap drops the previous quote stream whenever a new strike list arrives, and
        // selection then restarts against the new list.
        PositionGroups.getStrikes(activeId, instrumentType, expiration.instrumentIndex)
                    .doOnNext(this::syncStrikes)
                    .switchMap(strikes -> this.selectStrikeStream(activeId, modeRef,
                        initialStrikeWasPicked, tabIdString, strikes))
                    .filter(ChartTabController::isNotNull)
                    .subscribeWith(new MainThreadCallback<com.cytezo.core.api.entry.Strike>() {
                        @Override
                        public void onResult(com.cytezo.core.api.entry.Strike selected) {
                            applySelectedStrike(selected);
                        }
                    }).addTo(selectionBag);
    }

    /**
     * shownStrikes mirrors the strikes added to the window and is emptied in loadTab;
     * pendingStrikes is scratch space for syncStrikes.
     */
    public Set<com.cytezo.core.api.entry.Strike> pendingStrikes = new HashSet<>();
    public Set<com.cytezo.core.api.entry.Strike> shownStrikes = new HashSet<>();

    /**
     * Diffs the new list against the window using Strike equality. Example: shown {A, B} and new
     * list [B, C] add C, and A is left in pendingStrikes, so it is deleted from the window and
     * from shownStrikes.
     */
    private void syncStrikes(final List<com.cytezo.core.api.entry.Strike> strikes) {
        pendingStrikes.addAll(shownStrikes);
        for (com.cytezo.core.api.entry.Strike strike : strikes) {
            if(!shownStrikes.contains(strike)) {
                window.tabAddStrike(strike.activeId, strike.expiration,
                        strike.instrumentType.toString(), strike.getId(),
                    strike.period, strike.value.doubleValue(),
                    strike.spot ? 1 : 0);
                shownStrikes.add(strike);
            }
            pendingStrikes.remove(strike);
        }
        for (com.cytezo.core.api.entry.Strike strike : pendingStrikes) {
            window.tabDeleteStrike(strike.getId());
            shownStrikes.remove(strike);
        }
        pendingStrikes.clear();
    }

    private Observable<com.cytezo.core.api.entry.Strike> selectStrikeStream(int activeId,
                                                            AtomicReference<StrikeSelectionMode> modeRef,
                                                            AtomicBoolean initialStrikeWasPicked,
                                                            String tabIdString,
                                                            List<com.cytezo.core.api.entry.Strike> strikes) {
        // Each quote for the asset re-runs the selection against the strike list captured for this
        // emission.
        return PriceCache.quoteStreamFor(activeId)
            .map(quotes ->
                selectStrike(modeRef, initialStrikeWasPicked, strikes, tabIdString, quotes));
    }

    private com.cytezo.core.api.entry.Strike selectStrike(AtomicReference<StrikeSelectionMode> modeRef,
                                AtomicBoolean initialStrikeWasPicked,
                                List<com.cytezo.core.api.entry.Strike> strikes,
                                String tabIdString,
                                QuoteData quote) {
        // The mode is read again on each quote, so a change made through setSelectionMode takes
        // effect on the next quote.
        StrikeSelectionMode mode = StrikeModePrefs.getStrikeSelectionMode();
        // A mode change since the previous quote forces a new pick in SPOT mode, which otherwise
        // picks only once. MANUALLY picks only a tab's first strike, never after a change to it
        // (a strike picked by hand).
        boolean modeChanged = modeRef.getAndSet(mode) != mode;
        com.cytezo.core.api.entry.Strike selected = null;
        switch (mode) {
            case SPOT: {
                if (!initialStrikeWasPicked.getAndSet(true) || modeChanged) {
                    // A null pick is dropped by filter(isNotNull); the stream goes on.
                    selected = CollectionUtil.findFirst(strikes, ChartTabController::isSpot);
                }
                break;
            }
            // CLOSEST picks again on every quote, following the price.
            case CLOSEST: {
                selected = findClosestStrike(strikes, QuoteData.getAmount(quote));
                break;
            }
            case MANUALLY: {
                if (!initialStrikeWasPicked.getAndSet(true) && !modeChanged) {
                    selected = findClosestStrike(strikes, QuoteData.getAmount(quote));
                }
                break;
            }
        }
        // The window is told before returning, so the chart marks the strike even before observers
        // hear of it.
        if(selected != null) {
            window.tabSetSelectedStrike(tabIdString, selected.getId());
        }
        return selected;
    }


    public final com.cytezo.core.api.entry.Strike findClosestStrike(List<com.cytezo.core.api.entry.Strike> strikes, double quote) {
        // Null only for an empty list; example: quote 10 and strikes 25 and 30 give 25.
        double minDiff = Double.MAX_VALUE;
        com.cytezo.core.api.entry.Strike selected = null;
        for (com.cytezo.core.api.entry.Strike strike : strikes) {
            // Because the comparison is strictly less-than, ties keep the earlier strike. Example:
            // a quote of 27.5 with strikes 25 and 30 gives 25.
            double diff = Math.abs(strike.value - quote);
            if (diff < minDiff) {
                minDiff = diff;
                selected = strike;
            }
        }
        return selected;
    }

    public static boolean isSpot(com.cytezo.core.api.entry.Strike strike) {
        return strike.spot;
    }

    public static boolean isNotNull(com.cytezo.core.api.entry.Strike item) {
        return item != null;
    }

    @Override
    public void removeObserver(ChangeObserver changeObserver) {
        tabListeners.remove(changeObserver);
    }

    /**
     * Releases every subscription and observer. The window's tabs and strikes stay as they are.
     */
    @Override
    public void dispose() {
        active.set(false);
        strikeObservers.clear();
        tabListeners.clear();
        strikeBag.clearCurrent();
        selectionBag.clearCurrent();
        tabBag.clearCurrent();
        expirationBag.clearCurrent();
        if (pendingSubscription != null) {
            pendingSubscription.dispose();
        }
        pendingSubscription = null;
    }

    /**
     * Stores the mode and sends its ordinal to the window. Running strike streams pick it up on
     * the next quote rather than restarting.
     */
    public void setSelectionMode(StrikeSelectionMode mode) {
        StrikeModePrefs.setStrikeSelectionMode(mode);
        ChartTab currentTab = this.currentTab.get();
        if(currentTab != null) {
            window.tabSetStrikesSelectionMode(currentTab.getTabIdString(), mode.ordinal());
        }
    }

    /**
     * A manual pick must be non-null when a tab exists, because its id is read. Observers are
     * notified and the strike's price stream starts.
     */
    public void setSelectedStrike(com.cytezo.core.api.entry.Strike strike) {
        ChartTab currentTab = this.currentTab.get();
        if(currentTab != null) {
            window.tabSetSelectedStrike(currentTab.getTabIdString(), strike.getId());
        }
        applySelectedStrike(strike);
    }

    /**
     * Does nothing while inactive, when the asset is missing or untradable, or when the expiration
     * is the default. Example with close 1000 and expiration 1060: a tick at 1030 keeps the
     * expiration while the model reports it active, and renews it otherwise. A tick at 1070 always
     * renews. Repeated renewals are dropped while one is pending.
     */
    @Override
    public void onTick(long timestamp) {
        if(!active.get()) {
            return;
        }
        ChartTab currentTab = this.currentTab.get();
        Instrument instrument = currentTab.getActiveEntry();
        if(instrument != null && instrument.isTradableNow()) {
            Timeframe activeExpiration = currentTab.getActiveExpiration();
            if(activeExpiration == Timeframe.defaultTimeframe) {
                return;
            }
            if(timestamp > activeExpiration.getCloseMillis()
                && timestamp < activeExpiration.expirationMillis) {
                if(model.find(instrument, activeExpiration).isActive()) {
                    return;
                }
            }
            if (timestamp > activeExpiration.getCloseMillis()) {
                renewExpiration();
            }
        }
    }

    /**
     * Requires a current tab. It saves the asset id, repoints the tab, re-runs the expiration
     * pick, clears the strike selection and notifies listeners.
     */
    public void onEntryChanged(Instrument entry) {
        ChartPrefs.setAssetId(entry.activeId);
        ChartTab tab = currentTab.get();
        tab.updateFromEntry(window, entry);
        applyTab(tab);
        clearStrikes();
        setCurrentTab(tab);
    }

    /**
     * Only the selection and its stream are cleared; strikes already drawn in the window and
     * shownStrikes remain.
     */
    public final void clearStrikes() {
        applySelectedStrike(null);
        selectionBag.clearCurrent();
    }
}

package app.balance.ui;

import com.cytezo.core.api.entry.Position;

import app.callback.MainThreadCallback;
import app.core.disposables.ClearingDisposable;
import app.functional.ValueConsumer;
import app.observable.Observable;
import app.prefetch.AssetPrefetcher;
import positions.PositionRepository;
import util.optional.ForwardingDisposableContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Feeds position lists to listeners on the main thread; subscriptions end through the registered
 * disposable.
 */
public class EntriesPresenter extends ForwardingDisposableContainer {

    public interface OnEntryAddedListener {
        void onEntriesChanged(List<Position> entries);
    }

    public interface OnAllEntriesLoadedListener {
        void onAllEntriesLoaded(List<Position> entries);
    }

    public static EntriesPresenter create(ValueConsumer<ClearingDisposable> consumer) {
        EntriesPresenter instance = new EntriesPresenter();
        consumer.accept(new ClearingDisposable(instance));
        return instance;
    }

    /**
     * Combines the closed-position history with single updates that close a position.
     */
    public void loadEntries(OnEntryAddedListener listener) {
        Observable.scanUpdates(
                PositionRepository.positionListStream(),
                PositionRepository.singlePositionStream().filter(Position::isClosed),
                EntriesPresenter::appendEntry
        ).subscribeWith(new MainThreadCallback<List<Position>>() {
            @Override
            public void onResult(List<Position> entries) {
                if (listener != null) {
                    listener.onEntriesChanged(entries);
                }
            }
        }).addTo(this);
    }

    public void loadAll(OnAllEntriesLoadedListener listener) {
        PositionRepository.allPositionsStream().subscribeWith(new MainThreadCallback<List<Position>>() {
            @Override
            public void onResult(List<Position> entries) {
                if (listener != null) {
                    listener.onAllEntriesLoaded(entries);
                }
            }
        }).addTo(this);
    }

    /**
     * Only triggers asset prefetch for the entry; the result is ignored.
     */
    public void submitEntry(Position entry) {
        AssetPrefetcher.preload(Collections.singletonList(entry)).subscribe();
    }

    /**
     * Returns a new list so the source list is never changed; an entry already listed is not
     * added again.
     */
    public static List<Position> appendEntry(List<Position> entries, Position entry) {
        List<Position> copy = new ArrayList<>(entries);
        if (!copy.contains(entry)) {
            copy.add(entry);
        }
        return copy;
    }
}

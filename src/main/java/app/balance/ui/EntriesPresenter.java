/*
 * Supplies the deals screens with position lists and sends close requests. The closed list starts
 * from the repository's position list and appends each single update that reports a closed
 * position. The open list is passed through from allPositionsStream, and closeEntry sends the
 * close through PositionCloser. Each load call adds a new subscription to this container, which
 * create hands to the caller inside a ClearingDisposable. Results arrive on the main thread, and a
 * null listener drops them.
 */
package app.balance.ui;

import com.cytezo.core.api.entry.Position;

import app.callback.MainThreadCallback;
import app.core.disposables.ClearingDisposable;
import app.functional.ValueConsumer;
import app.observable.Observable;
import app.prefetch.PositionCloser;
import positions.PositionRepository;
import util.optional.ForwardingDisposableContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EntriesPresenter extends ForwardingDisposableContainer {

    public interface OnClosedEntriesListener {
        void onClosedEntriesChanged(List<Position> entries);
    }

    public interface OnOpenEntriesListener {
        void onOpenEntriesLoaded(List<Position> entries);
    }

    public static EntriesPresenter create(ValueConsumer<ClearingDisposable> consumer) {
        EntriesPresenter instance = new EntriesPresenter();
        consumer.accept(new ClearingDisposable(instance));
        return instance;
    }

    /**
     * Combines the closed-position history with single updates that close a position.
     */
    public void loadClosedEntries(OnClosedEntriesListener listener) {
        // appendEntry combines the current list with each closed single update. Example: list [A,
        // B] and a closed update C give [A, B, C], while a repeated update for B leaves the list
        // unchanged.
        Observable.scanUpdates(
                PositionRepository.positionListStream(),
                PositionRepository.singlePositionStream().filter(Position::isClosed),
                EntriesPresenter::appendEntry
        ).subscribeWith(new MainThreadCallback<List<Position>>() {
            @Override
            public void onResult(List<Position> entries) {
                if (listener != null) {
                    listener.onClosedEntriesChanged(entries);
                }
            }
        }).addTo(this);
    }

    public void loadOpenEntries(OnOpenEntriesListener listener) {
        PositionRepository.allPositionsStream().subscribeWith(new MainThreadCallback<List<Position>>() {
            @Override
            public void onResult(List<Position> entries) {
                if (listener != null) {
                    listener.onOpenEntriesLoaded(entries);
                }
            }
        }).addTo(this);
    }

    /**
     * Closes the position (PositionCloser.closeAll sends the close); the result is ignored.
     */
    public void closeEntry(Position entry) {
        // The returned stream is subscribed only to start the request; its outcome is not observed
        // here.
        PositionCloser.closeAll(Collections.singletonList(entry)).subscribe();
    }

    /**
     * Returns a new list so the source list is never changed; an entry already listed is not
     * added again.
     */
    public static List<Position> appendEntry(List<Position> entries, Position entry) {
        // contains relies on Position.equals, so an equal but distinct instance also counts as
        // already listed.
        List<Position> copy = new ArrayList<>(entries);
        if (!copy.contains(entry)) {
            copy.add(entry);
        }
        return copy;
    }
}

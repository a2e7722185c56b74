package app.trade;

/**
 * Registration point for entry listeners and change observers; add and remove calls are paired.
 */
public interface EntryRegistry {
    void addEntryListener(EntryListener entryListener);

    void removeEntryListener(EntryListener entryListener);

    void addObserver(ChangeObserver observer);

    void removeObserver(ChangeObserver observer);
}

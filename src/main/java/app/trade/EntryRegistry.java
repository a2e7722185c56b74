package app.trade;

/**
 * Registration point for selection and change observers; add and remove calls are paired.
 */
public interface EntryRegistry {
    void addSelectionObserver(SelectionObserver observer);

    void removeSelectionObserver(SelectionObserver observer);

    void addObserver(ChangeObserver observer);

    void removeObserver(ChangeObserver observer);
}

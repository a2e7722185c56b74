package app.core.disposables;

/**
 * A view-bound resource released with its owner.
 */
public interface DisposableResource extends Disposable {
}

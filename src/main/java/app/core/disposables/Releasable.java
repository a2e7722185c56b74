package app.core.disposables;

/**
 * A cache or registry released with its owner.
 */
public interface Releasable extends Disposable {
}

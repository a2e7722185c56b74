package app.core.disposables;

/**
 * Represents a container that can hold resources
 */
public interface DisposableContainer extends Clearable {
        /**
         * Adds the given {@link Disposable} resource to this container.
         * @param disposable the resource to add
         */
        void addDisposable(Disposable disposable);
}

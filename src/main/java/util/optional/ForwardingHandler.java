package util.optional;

import app.core.disposables.CompositeDisposable;
import app.core.disposables.DisposableContainer;
import disposables.ListData;

/**
 * Forwards clear and addDisposable to one CompositeDisposable, so subclasses hold their
 * disposables in a single container.
 */
public abstract class ForwardingHandler implements DisposableContainer {
    public final DisposableContainer delegate = new CompositeDisposable();

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public void addDisposable(ListData disposable) {
        delegate.addDisposable(disposable);
    }
}

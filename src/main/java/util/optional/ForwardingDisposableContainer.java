/*
 * Abstract base that meets DisposableContainer by forwarding clear and addDisposable to its own
 * CompositeDisposable, so subclasses get disposable tracking without writing it.
 */
package util.optional;

import app.core.disposables.CompositeDisposable;
import app.core.disposables.DisposableContainer;
import app.core.disposables.Disposable;

public abstract class ForwardingDisposableContainer implements DisposableContainer {
    public final DisposableContainer delegate = new CompositeDisposable();

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        delegate.addDisposable(disposable);
    }
}

/*
 * Adapts a Clearable to the Disposable contract: dispose empties the wrapped container rather than
 * ending it, and the helpers register this wrapper with a container, a composite or a replaceable
 * slot.
 */
package app.core.disposables;

public class ClearingDisposable implements Disposable {
  public final Clearable container;

  public ClearingDisposable(Clearable container) {
    this.container = container;
  }

  public void addTo(DisposableContainer container) {
    container.addDisposable(this);
  }

  public void addToComposite(CompositeDisposable compositeDisposable) {
    compositeDisposable.add(this);
  }

  public void setIn(ReplaceableDisposable replaceableDisposable) {
    replaceableDisposable.replace(this);
  }

  @Override
  public void dispose() {
    container.clear();
  }
}

/*
 * Keeps one disposable in an atomic reference and hands every operation to DisposableHelper.
 * Because addDisposable calls replace rather than adding, the slot refers to at most one
 * disposable at a time.
 */
package app.core.disposables;

import com.cytezo.core.utils.disposable.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class ReplaceableDisposable implements Disposable, DisposableContainer{
  public final AtomicReference<Disposable> current;

  public ReplaceableDisposable() {
    current = new AtomicReference<>();
  }

  public void clearCurrent() {
    DisposableHelper.clear(current);
  }

  public boolean replace(Disposable newDisposable) {
    return DisposableHelper.set(current, newDisposable);
  }

  @Override
  public void dispose() {
    DisposableHelper.dispose(current);
  }

  @Override
  public void clear() {
    clearCurrent();
  }

  @Override
  public void addDisposable(Disposable disposable) {
    replace(disposable);
  }
}

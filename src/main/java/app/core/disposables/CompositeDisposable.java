/*
 * Thread-safe set of disposables that can be emptied many times with clearAndDispose or ended once
 * with dispose. Both paths detach the set under the lock and dispose its members afterwards. Once
 * dispose has run, add stores nothing and disposes its argument at once.
 */
package app.core.disposables;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class CompositeDisposable implements Disposable, DisposableContainer {
  public HashSet<Disposable> disposables;

  public volatile boolean disposed;

  /**
   * Reads disposed before and again inside the lock, so the common case skips locking. A duplicate
   * still returns true because the set keeps one copy.
   */
  public boolean add(Disposable disposable) {
    if (!disposed) {
      synchronized (this) {
        if (!disposed) {
          HashSet<Disposable> set = disposables;
          if (set == null) {
            set = new HashSet<>();
            disposables = set;
          }

          set.add(disposable);
          return true;
        }
      }
    }

    // Reached only once disposed is true, so a late add is disposed immediately and reported as
    // false.
    disposable.dispose();
    return false;
  }

  public void clearAndDispose() {
    if (disposed) {
      return;
    }

    HashSet<Disposable> set;
    synchronized (this) {
      if (disposed) {
        return;
      }

      set = disposables;
      disposables = null;
    }
    // Runs after the lock is released, so a member's dispose can call back into this container
    // without blocking.
    disposeAll(set);
  }

  public void disposeAll(HashSet<Disposable> set) {
    if (set == null) {
      return;
    }

    // Failures are collected but not rethrown.
    List<Throwable> throwables = null;
    // Iterates over an array snapshot, so one failing member does not stop the rest.
    for (Object o : set.toArray()) {
      if (o instanceof Disposable) {
        try {
          ((Disposable)o).dispose();
        } catch (Throwable ex) {
          if (throwables == null) {
            throwables = new ArrayList<>();
          }
          throwables.add(ex);
        }
      }
    }
  }

  @Override
  public void dispose() {
    if (disposed) {
      return;
    }

    HashSet<Disposable> set;
    synchronized (this) {
      if (disposed) {
        return;
      }
      disposed = true;

      set = disposables;
      disposables = null;
    }
    disposeAll(set);
  }

  @Override
  public void clear() {
    clearAndDispose();
  }

  @Override
  public void addDisposable(Disposable disposable) {
    add(disposable);
  }
}

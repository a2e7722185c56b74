package com.cytezo.core.utils.disposable;

import app.core.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Operations on a one-slot holder of a Disposable. The slot stays usable after each of them.
 */
public final class DisposableHelper {
  private DisposableHelper() {
  }

  public static void clear(AtomicReference<Disposable> slot) {
    // Disposes the held item and empties the slot, same as dispose.
    dispose(slot);
  }

  /**
   * Puts the new item in the slot and disposes the one it replaces.
   */
  public static boolean set(AtomicReference<Disposable> slot, Disposable disposable) {
    // getAndSet swaps atomically, so racing sets each dispose a different previous item and none
    // twice.
    Disposable previous = slot.getAndSet(disposable);
    // Setting the item already held keeps it alive; only a different one is disposed.
    if (previous != null && previous != disposable) {
      previous.dispose();
    }
    return true;
  }

  public static void dispose(AtomicReference<Disposable> slot) {
    Disposable previous = slot.getAndSet(null);
    if (previous != null) {
      previous.dispose();
    }
  }
}

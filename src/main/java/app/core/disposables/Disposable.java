package app.core.disposables;

/**
 * A resource that can be released; disposing and clearing mean the same, so an implementer
 * overrides either one.
 */
public interface Disposable extends Clearable {
  /**
   * Override at least one; otherwise dispose and clear call each other until the stack overflows.
   */
  default void dispose() {
    clear();
  }

  @Override
  default void clear() {
    dispose();
  }
}

package app.core.disposables;

/**
 * Something whose held resources can be released.
 */
public interface Clearable {
  /**
   * Releases what the implementer holds; Disposable routes dispose to this.
   */
  void clear();
}

package app.functional;

public interface BiTransform<T, U, R> {
  /**
   * Combines two values into one result.
   */
  R apply(T first, U second);
}

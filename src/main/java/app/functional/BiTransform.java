package app.functional;

public interface BiTransform<T, U, R> {
  /**
   * Combines a form value and its errors into one result.
   */
  R apply(T formValue, U errors);
}

/*
 * Functional interface that turns one T value into an R result.
 */
package app.functional;

public interface Transformer<T, R> {
  R transform(T value);
}

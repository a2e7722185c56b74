/*
 * Functional interface that tests two values together and returns a boolean.
 */
package app.functional;

public interface PairPredicate<T, U> {
  boolean test(T t, U u);
}

/*
 * Functional interface that tests one value and returns a boolean.
 */
package app.functional;

public interface ValuePredicate<T> {
  boolean test(T value);
}

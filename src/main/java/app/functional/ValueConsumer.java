/*
 * Functional interface that takes one value and returns nothing.
 */
package app.functional;

public interface ValueConsumer<T> {
  void accept(T value);
}

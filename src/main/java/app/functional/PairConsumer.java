/*
 * Functional interface that takes two values and returns nothing.
 */
package app.functional;

public interface PairConsumer<T, S> {
  void accept(T t, S s);
}

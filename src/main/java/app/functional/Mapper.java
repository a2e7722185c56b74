/*
 * Functional interface that maps one value of type T to R.
 */
package app.functional;

public interface Mapper<T, R> {
  R map(T value);
}

/*
 * Functional interface that pulls a result of type R from a value.
 */
package app.functional;

public interface Extractor<T, R> {
  R get(T value);
}

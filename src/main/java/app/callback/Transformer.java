/*
 * Maps one value of type T to an Observable that emits type I.
 */
package app.callback;

import app.observable.Observable;

public interface Transformer<T, I> {
    Observable<I> transform(T obj);
}

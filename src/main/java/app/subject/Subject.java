/*
 * Combines Observable and Observer, so values are pushed in through onNext.
 */
package app.subject;

import app.observable.Observable;

public abstract class Subject<T> extends Observable<T> implements Observer<T> {

}

/*
 * Receiving side of a subject: a single method to which each pushed value is handed.
 */
package app.subject;

public interface Observer<T> {
    void onNext(T data);
}

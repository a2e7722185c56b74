/*
 * Builds observables that follow a data source only while a boolean source is true. switchMap
 * restarts the inner source on every flag change, and each result is cached. orDefaultWhen emits a
 * default value while the flag is false, and sourceWhen emits nothing then. The authorized
 * variants use the WebSocketManager authorization stream as the flag.
 */
package app.reactive;

import app.functional.Transformer;
import app.functional.ValuePredicate;
import app.observable.Observable;
import app.websocket.WebSocketManager;
import util.optional.Optional;

public class ConditionalSources {
    /**
     * Raw-typed helpers shared by sourceWhen and sourceOrEmpty for wrapping, testing and
     * unwrapping values.
     */
    public static final ValuePredicate<Optional<?>> IS_PRESENT = Optional::isPresent;
    public static final Transformer<Optional<?>, ?> GET_VALUE = Optional::get;
    public static final Transformer WRAP_VALUE = Optional::of;

    /**
     * While the flag is false, defaultValue is emitted once; each true flag resubscribes to
     * dataSource.
     */
    public static <T> Observable<T> orDefaultWhen(T defaultValue, Observable<T> dataSource,
                                                  Observable<Boolean> enabledSource) {
        return enabledSource.switchMap(enabled -> valueOrSource(dataSource, defaultValue, enabled)).cache();
    }

    public static <T> Observable<T> sourceWhen(Observable<T> dataSource,
                                               Observable<Boolean> enabledSource) {
        // While disabled the source is replaced by an empty Optional, which filter(IS_PRESENT)
        // drops; present values are then unwrapped by GET_VALUE.
        return enabledSource.switchMap(enabled -> sourceOrEmpty(dataSource, enabled))
            .filter(IS_PRESENT)
            .map(GET_VALUE)
            .cache();
    }

    public static <T> Observable<T> orDefaultUnlessAuthorized(T defaultValue, Observable<T> dataSource) {
        return orDefaultWhen(defaultValue, dataSource,
            WebSocketManager.getInstance().observeAuthorized());
    }

    public static <T> Observable<T> whileAuthorized(Observable<T> dataSource) {
        return sourceWhen(dataSource,
           WebSocketManager.getInstance().observeAuthorized());
    }

    public static Observable valueOrSource(Observable source, Object defaultValue,
                                           Boolean enabled) {
        // A null enabled throws on unboxing.
        return enabled ? source : Observable.just(defaultValue);
    }

    public static Observable sourceOrEmpty(Observable dataSource, Boolean enabled) {
        // Each value is wrapped so that the disabled case can be told apart by an empty Optional.
        return enabled ? dataSource.map(WRAP_VALUE) : Observable.just(Optional.empty());
    }
}

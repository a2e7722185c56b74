package app.reactive;

import app.functional.Transformer;
import app.functional.ValuePredicate;
import app.observable.Observable;
import app.websocket.WebSocketManager;
import util.optional.Optional;

/**
 * Helpers that switch a data stream on or off according to a boolean stream, by default the
 * authorization state of the WebSocketManager singleton.
 */
public class ConditionalSources {
    public static final ValuePredicate<Optional<?>> TAB_SUPPLIER = Optional::isPresent;
    public static final Transformer<Optional<?>, ?> ITEM_MAPPER = Optional::get;
    public static final Transformer VALUE_MAPPER = Optional::of;

    public static <T> Observable<T> orDefaultWhen(T defaultValue, Observable<T> dataSource,
                                                  Observable<Boolean> filterSource) {
        // Each boolean maps to either the live source or a one-value stream of the default, so
        // while disabled subscribers see only the default.
        return filterSource.switchMap(enabled -> valueOrSource(dataSource, defaultValue, enabled)).cache();
    }

    public static <T> Observable<T> sourceWhen(Observable<T> dataSource,
                                               Observable<Boolean> filterSource) {
        // While disabled the source is replaced by an empty Optional, which filter(TAB_SUPPLIER)
        // drops; present values are then unwrapped by ITEM_MAPPER.
        return filterSource.switchMap(enabled -> sourceOrEmpty(dataSource, enabled))
            .filter(TAB_SUPPLIER)
            .map(ITEM_MAPPER)
            .cache();
    }

    public static <T> Observable<T> orDefaultWhenSettingOff(T defaultValue, Observable<T> dataSource) {
        return orDefaultWhen(defaultValue, dataSource,
            WebSocketManager.getInstance().observeAuthorized());
    }

    public static <T> Observable<T> gateOnSetting(Observable<T> dataSource) {
        return sourceWhen(dataSource,
           WebSocketManager.getInstance().observeAuthorized());
    }

    public static Observable valueOrSource(Observable source, Object defaultValue,
                                           Boolean settingEnabled) {
        // A null settingEnabled throws on unboxing.
        return settingEnabled ? source : Observable.just(defaultValue);
    }

    public static Observable sourceOrEmpty(Observable dataSource, Boolean filterEnabled) {
        return filterEnabled ? dataSource.map(VALUE_MAPPER) : Observable.just(Optional.empty());
    }
}

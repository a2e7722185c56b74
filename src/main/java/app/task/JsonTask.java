/*
 * Wraps a WebSocket request and turns a subscription into a socket handler. A CommandRequest
 * becomes a UuidRequest, and any other request is cast to SubscribeRequest and becomes a
 * SourceRequest. The parser reads from a Gson JsonReader and is handed to that handler when
 * subscribeWith runs, so call setParser or parseAs before subscribing.
 */
package app.task;

import com.google.gson.stream.JsonReader;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.functional.Transformer;
import app.observable.Observable;
import app.socket.SocketResponseHandler;
import app.socket.SourceRequest;
import app.socket.UuidRequest;
import app.support.GsonHolder;
import app.websocket.request.CommandRequest;
import app.websocket.request.WebSocketRequest;
import app.websocket.request.SubscribeRequest;

public class JsonTask<T> extends Observable<T> {
    
    public final WebSocketRequest request;
    public Transformer<JsonReader, ? extends T> parser = null;
    
    public JsonTask(final WebSocketRequest request) {
        this.request = request;
    }
    
    public static Object parseJson(final Class<?> classType, final JsonReader reader) {
        return GsonHolder.getGson().fromJson(reader, classType);
    }
    
    @Override
    public ClearingDisposable subscribeWith(ResultCallback<T> callback) {
        final SocketResponseHandler subscription;
        if (request instanceof CommandRequest) {
            subscription = new UuidRequest<>(
                    (CommandRequest) request, parser, callback
            );
        } else {
            // Any request that is not a CommandRequest must be a SubscribeRequest, or this cast
            // throws ClassCastException.
            subscription = new SourceRequest<>(
                    (SubscribeRequest) request, parser, callback
            );
        }
        // The returned disposable clears whatever subscribe returns.
        return new ClearingDisposable(subscription.subscribe());
    }
    
    public JsonTask<T> setParser(final Transformer<JsonReader, ? extends T> parser) {
        this.parser = parser;
        return this;
    }
    
    public JsonTask<T> parseAs(final Class<T> classType) {
        return setParser(reader -> (T) parseJson(classType, reader));
    }
    
    @Override
    public String toString() {
        return "BasTsk {" + request.toString() + "}";
    }
}

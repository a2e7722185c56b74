/*
 * Base for WebSocket requests. It holds an optional result callback and an optional parser,
 * registers with WebSocketManager in subscribe() and unregisters in dispose(). A response comes in
 * as a status and a raw message through onResponseAsync. deliverResponse then turns an error
 * status into an IQBusException, or turns a successful message into the parser's result, read from
 * the message's msg field.
 */
package app.socket;

import com.google.gson.stream.JsonReader;
import com.cytezo.core.api.websocket.websocket.request.IQBusException;

import app.callback.ResultCallback;
import app.core.disposables.Disposable;
import app.functional.Transformer;
import app.util3.AppExecutors;
import app.websocket.WebSocketManager;

import java.io.IOException;
import java.io.StringReader;

public class SocketResponseHandler<T> implements Disposable {
    public final ResultCallback<T> callback;
    public final Transformer<JsonReader, ? extends T> parser;

    public SocketResponseHandler(ResultCallback<T> callback, Transformer<JsonReader, ? extends T> parser) {
        this.callback = callback;
        this.parser = parser;
    }

    /**
     * Exceptions from parsing and from onSuccess itself are both caught and passed to onError, so
     * a success callback that throws is then called on onError too.
     */
    private void deliverResponse(int status, String message) {
        T result;
        try {
            // statuses in [0, 4000) are successful responses
            if (status < 0 || status >= 4000) {
                if (callback != null) {
                    callback.onError(new IQBusException(status, message));
                }
            } else {
                // A successful status with a null message is dropped, and neither callback runs.
                if (message == null) return;
                // With no parser, the raw message string is passed on through an unchecked cast to
                // T.
                result = parser != null
                        ? parser.transform(openMsgReader(message))
                        : (T) message;
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    public SocketResponseHandler<T> subscribe() {
        WebSocketManager.getInstance().dispatch(this);
        return this;
    }

    /**
     * Returns the reader placed at the value of the top-level msg key, skipping keys before it.
     * For example, {"a":1,"msg":[2]} gives a reader at [2]. Input that is not a JSON object fails
     * in beginObject.
     */
    public final JsonReader openMsgReader(String json) throws IOException {
        JsonReader reader = new JsonReader(new StringReader(json));
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("msg")) {
                return reader;
            }
            reader.skipValue();
        }
        // Reached only when msg is missing. The reader is closed before the exception is thrown.
        reader.endObject();
        reader.close();
        throw new IllegalStateException(String.format("Input message: %s does not have KEY_MSG key", json));
    }

    public void onResponseAsync(int status, String message) {
        // Delivery always runs on the one background thread, so callbacks never run on the calling
        // thread and messages reach them in the order they arrived.
        AppExecutors.socketExecutor.execute(() -> deliverResponse(status, message));
    }

    @Override
    public void dispose() {
        WebSocketManager.getInstance().unregister(this);
    }
}

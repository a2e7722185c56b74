/*
 * A subscription request. It pairs a SubscribeRequest with a parser and callback, so the base
 * class's response handling delivers the results. toSubscribeJson gives the subscription's JSON.
 * Unlike the command requests, it has no UUID.
 */
package app.socket;

import com.google.gson.stream.JsonReader;

import app.callback.ResultCallback;
import app.functional.Transformer;
import app.websocket.request.SubscribeRequest;

public class SourceRequest<T> extends SocketResponseHandler<T> {

    public final SubscribeRequest request;

    public SourceRequest(SubscribeRequest request, Transformer<JsonReader, ? extends T> parser, ResultCallback<T> callback) {
        super(callback, parser);
        this.request = request;
    }

    public String toSubscribeJson() {
        return request.toSubscribeJson();
    }
}

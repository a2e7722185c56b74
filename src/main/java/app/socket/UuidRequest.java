/*
 * A command request that expects a result. Each instance gets one random UUID, sent with the
 * command by toJson. It keeps the parser and callback that the base class uses to deliver the
 * reply.
 */
package app.socket;

import com.google.gson.stream.JsonReader;

import app.callback.ResultCallback;
import app.functional.Transformer;
import app.websocket.request.CommandRequest;

import java.util.UUID;

public class UuidRequest<T> extends SocketResponseHandler<T> {
    /**
     * Set once per instance, so repeated toJson calls send the same id.
     */
    public final String uuid = UUID.randomUUID().toString();
    public final CommandRequest command;

    public UuidRequest(CommandRequest request, Transformer<JsonReader, ? extends T> parser, ResultCallback<T> callback) {
        super(callback, parser);
        this.command = request;
    }

    public String toJson() {
        return command.toJson(uuid);
    }
}

/*
 * Wraps a command with its own random UUID and passes no callback or parser to the base class, so
 * any response reaches no callback. toJson sends the command tagged with that UUID.
 */
package app.socket;

import app.websocket.request.CommandRequest;

import java.util.UUID;

public class FireAndForgetRequest<T> extends SocketResponseHandler<T> {
    public final String uuid = UUID.randomUUID().toString();
    public final CommandRequest command;


    public FireAndForgetRequest(CommandRequest request) {
        super(null, null);
        this.command = request;
    }

    public String toJson() {
        return command.toJson(uuid);
    }
}

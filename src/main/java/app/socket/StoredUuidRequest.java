package app.socket;

import app.websocket.request.CommandRequest;

import java.util.UUID;

/**
 * Fire-and-forget command: it has no callback and no parser, so responses are dropped unless an
 * error occurs.
 */
public class StoredUuidRequest<T> extends SocketResponseHandler<T> {
    public final String uuid = UUID.randomUUID().toString();
    public final CommandRequest store;


    public StoredUuidRequest(CommandRequest request) {
        super(null, null);
        this.store = request;
    }

    public String getStoredValue() {
        return store.toJson(uuid);
    }
}

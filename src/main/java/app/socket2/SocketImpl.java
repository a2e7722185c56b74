/*
 * Adapts OkHttp's websocket callbacks to the Socket listener, tagging each event with the socketId
 * given to connect so one listener can tell sockets apart. connect opens the websocket
 * asynchronously; send and close act on the latest websocket and do nothing before the first
 * connect.
 */
package app.socket2;

import com.cytezo.core.api.RequestManager;

import java.io.StringReader;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Socket over an OkHttp websocket on the shared client, so the upgrade request carries the
 * session cookies. Each connect replaces the current websocket.
 */
public class SocketImpl implements Socket {
    /**
     * Volatile, so a websocket stored by connect on one thread is seen by send and close on
     * another.
     */
    private volatile WebSocket webSocket;

    @Override
    public void connect(String url, int socketId, Listener listener) {
        Request request = new Request.Builder().url(url).build();
        // Replacing the field leaves any earlier websocket open, and only the new one is reached
        // by send and close.
        webSocket = RequestManager.getInstance().client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                listener.onOpen(socketId);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // The listener gets the same text both as a string and as a reader over it.
                listener.onResponse(socketId, text, new StringReader(text));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // The server started the close; finishing it leads to onClosed.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                listener.onClosed(socketId);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                listener.onFailure(socketId, t, response);
            }
        });
    }

    @Override
    public void send(String text) {
        if (webSocket != null) {
            webSocket.send(text);
        }
    }

    @Override
    public void close() {
        if (webSocket != null) {
            // 1000 is the websocket normal-closure code; the close finishes when onClosed reports
            // it.
            webSocket.close(1000, null);
        }
    }
}

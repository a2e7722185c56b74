package app.socket2;

import java.io.StringReader;

import okhttp3.Response;

/**
 * Callback-driven socket contract; each Listener method receives the id given to connect alongside
 * its event data.
 */
public interface Socket {
    void connect(String url, int socketId, Listener listener);
    void send(String text);
    void close();

    interface Listener {
        void onOpen(int socketId);
        void onResponse(int socketId, String message, StringReader messageStream);
        void onFailure(int socketId, Throwable throwable, Response response);
        void onClosed(int socketId);
    }
}

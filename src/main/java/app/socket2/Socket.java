package app.socket2;

import java.io.StringReader;

import okhttp3.Response;

/**
 * Callback-driven socket contract; each Listener method receives an int code alongside its event
 * data.
 */
public interface Socket {
    void connect(String url, int timeoutSeconds, Listener listener);
    void send(String originId);
    void close();

    interface Listener {
        void onOpening(int code);
        void onResponse(int code, String message, StringReader messageStream);
        void onFailure(int code, Throwable throwable, Response response);
        void onClosing(int code);
    }
}

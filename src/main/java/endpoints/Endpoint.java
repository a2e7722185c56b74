/*
 * Holds a server-described protocol, host and port and turns them into a root URL string.
 */
package endpoints;

import com.google.gson.annotations.SerializedName;

import okhttp3.HttpUrl;

public class Endpoint {
    @SerializedName("protocol")
    private String protocol;
    @SerializedName("host")
    private String host;
    @SerializedName("port")
    private int port;

    public Endpoint() {
    }

    public String toUrl() {
        return new HttpUrl.Builder()
                .scheme(resolveScheme())
                .host(host)
                .port(port)
                .build()
                .toString();
    }

    // Maps websocket schemes to the matching HTTP scheme.
    public final String resolveScheme() {
        // HttpUrl.Builder accepts only http and https, so any other protocol is passed through
        // unchanged and scheme() rejects it.
        switch (protocol) {
            case "ws":
                return "http";

            case "wss":
                return "https";
        }

        return protocol;
    }
}

/*
 * Server-supplied service addresses, filled by Gson from the config reply and usable as an
 * override UrlSource. Each getter returns its field as parsed. A key missing from the JSON
 * therefore gives null, and ApiUrls falls back to production for that value. The two trading
 * cluster entries are parsed as Endpoint objects and turned into URL strings on each call; the
 * other getters return plain strings.
 */
package endpoints;

import com.google.gson.annotations.SerializedName;

public class ServerConfig implements UrlSource {
    @SerializedName("trading_cluster_websocket")
    private Endpoint tradingClusterWebsocket;
    @SerializedName("tc")
    private boolean tradingClusterEnabled;
    @SerializedName("trading_cluster_api")
    private Endpoint tradingClusterApi;
    @SerializedName("user_verify_api")
    private String userVerifyApi;
    @SerializedName("user_verification_api")
    private String userVerificationApi;
    @SerializedName("event_api")
    private String eventApi;
    @SerializedName("auth_api")
    private String authApi;
    @SerializedName("avatars_api")
    private String avatarsApi;
    @SerializedName("chat_api")
    private String chatApi;
    @SerializedName("features_api")
    private String featuresApi;
    @SerializedName("web_endpoint_regulated")
    private String webEndpointRegulated;
    @SerializedName("web_endpoint")
    private String webEndpoint;
    @SerializedName("web_static_endpoint")
    private String webStaticEndpoint;
    @SerializedName("blog_endpoint")
    private String blogEndpoint;
    @SerializedName("resources_endpoint")
    private String resourcesEndpoint;
    @SerializedName("financial_information_api")
    private String financialInformationApi;
    @SerializedName("video_education_endpoint")
    private String videoEducationEndpoint;
    @SerializedName("fsms_endpoint")
    private String fsmsEndpoint;
    @SerializedName("gateway_api")
    private String gatewayApi;
    @SerializedName("billing_api")
    private String billingApi;

    public ServerConfig() {
    }

    @Override
    public String getAuthApi() {
        return authApi;
    }

    @Override
    public String getTradingClusterApi() {
        // Null when the key was absent. Otherwise the URL is built anew on every call, so
        // Endpoint's scheme and port rules apply each time.
        return tradingClusterApi == null ? null : tradingClusterApi.toUrl();
    }

    @Override
    public String getBillingApi() {
        return billingApi;
    }

    @Override
    public String getResourcesEndpoint() {
        return resourcesEndpoint;
    }

    @Override
    public String getWebEndpointRegulated() {
        return webEndpointRegulated;
    }

    @Override
    public String getTradingClusterWebsocket() {
        // A "wss" entry becomes an "https" URL here, because Endpoint.toUrl maps websocket schemes
        // to HTTP ones.
        return tradingClusterWebsocket == null ? null : tradingClusterWebsocket.toUrl();
    }

    @Override
    public String getEventApi() {
        return eventApi;
    }

    @Override
    public String getWebEndpoint() {
        return webEndpoint;
    }

    @Override
    public String getAvatarsApi() {
        return avatarsApi;
    }
}

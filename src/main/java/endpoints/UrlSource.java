package endpoints;

/**
 * One set of service addresses: the fixed production and integration sets, or the server's
 * configuration.
 */
public interface UrlSource {
    /**
     * No method has a default, so every address set must supply all nine.
     */
    String getAuthApi();

    String getTradingClusterApi();

    String getBillingApi();

    String getResourcesEndpoint();

    String getWebEndpointRegulated();

    String getTradingClusterWebsocket();

    String getEventApi();

    String getWebEndpoint();

    String getAvatarsApi();
}

/*
 * Fixed service addresses used when the build is not production and no override is set. Addresses
 * with and without a trailing "/" both work, because ApiUrls.joinUrl adds a missing slash.
 */
package endpoints;

public final class IntegrationUrls implements UrlSource {

    public IntegrationUrls() {
    }

    @Override
    public String getAuthApi() {
        return "https://auth.int.broker.example/";
    }

    @Override
    public String getTradingClusterApi() {
        return "https://int.broker.example/";
    }

    @Override
    public String getBillingApi() {
        return "https://billing.int.broker.example/";
    }

    @Override
    public String getResourcesEndpoint() {
        return "https://files.int.broker.example";
    }

    @Override
    public String getWebEndpointRegulated() {
        return "https://eu.int.broker.example";
    }

    @Override
    public String getTradingClusterWebsocket() {
        // The websocket entry is an https address equal to the trading cluster API, matching how
        // Endpoint maps wss to https.
        return "https://int.broker.example/";
    }

    @Override
    public String getEventApi() {
        return "https://event.int.broker.example/";
    }

    @Override
    public String getWebEndpoint() {
        return "https://int.broker.example";
    }

    @Override
    public String getAvatarsApi() {
        return "https://avatars.int.broker.example/";
    }
}

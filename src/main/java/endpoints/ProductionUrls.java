/*
 * Fixed production service addresses. They are chosen for production builds and are also the
 * fallback ApiUrls uses whenever the current source returns null or an empty value. Every value is
 * non-empty, so each ApiUrls endpoint getter returns a non-empty string while this instance stays
 * in place.
 */
package endpoints;

public final class ProductionUrls implements UrlSource {

    public ProductionUrls() {
    }

    @Override
    public String getAuthApi() {
        return "https://auth.broker.example/";
    }

    @Override
    public String getTradingClusterApi() {
        return "https://broker.example/";
    }

    @Override
    public String getBillingApi() {
        return "https://billing.broker.example/";
    }

    @Override
    public String getResourcesEndpoint() {
        return "https://files.broker.example";
    }

    @Override
    public String getWebEndpointRegulated() {
        return "https://eu.broker.example";
    }

    @Override
    public String getTradingClusterWebsocket() {
        return "https://broker.example/";
    }

    @Override
    public String getEventApi() {
        return "https://event.broker.example/";
    }

    @Override
    public String getWebEndpoint() {
        return "https://broker.example";
    }

    @Override
    public String getAvatarsApi() {
        return "https://avatars.broker.example/";
    }
}

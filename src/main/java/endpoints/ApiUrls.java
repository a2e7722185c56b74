/*
 * Resolves the base URL for each backend service and joins sub-paths onto it. One lazily created
 * shared instance holds three UrlSource objects: an optional override set through setSource, plus
 * fixed integration and production sets. Each endpoint getter asks currentSource for its value and
 * falls back to the production set when that value is null or empty. The static helpers then join
 * a sub-path onto the result with one slash between them. Every lookup re-reads the override and
 * the build flag, so setSource takes effect on the next call.
 */
package endpoints;

import android.text.TextUtils;

import okhttp3.HttpUrl;

import app.services.AppServices;

public class ApiUrls {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile ApiUrls sharedInstance;

    /**
     * Null until setSource is called; when set it wins over both built-in sets, and
     * setSource(null) returns to choosing by build.
     */
    public UrlSource overrideSource;

    public UrlSource integrationUrls;
    public UrlSource productionUrls;

    public ApiUrls() {
        integrationUrls = new IntegrationUrls();
        productionUrls = new ProductionUrls();
    }

    public static String joinUrl(String base, String path) {
        return ensureTrailingSlash(base).concat(stripLeadingSlash(path));
    }

    public static String ensureTrailingSlash(String url) {
        if (url.endsWith("/")) {
            return url;
        }

        return url.concat("/");
    }

    public static String stripLeadingSlash(String subPath) {
        if (subPath.startsWith("/")) {
            return subPath.substring(1);
        }

        return subPath;
    }

    public static String eventUrl(String subPath) {
        return joinUrl(ApiUrls.getInstance().eventEndpoint(), subPath);
    }

    /**
     * Returns the bare endpoint without joining a path, so any trailing slash is whatever the
     * source gives.
     */
    public static String webOrRegulatedUrl(boolean isRegulated) {
        if (isRegulated) {
            return ApiUrls.getInstance().regulatedEndpoint();
        } else {
            return ApiUrls.getInstance().webEndpoint();
        }
    }

    /**
     * HttpUrl.parse returns null when the site endpoint is not a valid http or https URL.
     */
    public static HttpUrl siteHttpUrl() {
        return HttpUrl.parse(ApiUrls.getInstance().siteEndpoint());
    }

    public static String siteUrl(String subPath) {
        return joinUrl(ApiUrls.getInstance().siteEndpoint(), subPath);
    }

    public static String authUrl(String subPath) {
        return joinUrl(ApiUrls.getInstance().authEndpoint(), subPath);
    }

    public static String avatarsUrl(String subPath) {
        return joinUrl(ApiUrls.getInstance().avatarsEndpoint(), subPath);
    }

    public static String billingUrl(String subPath) {
        return joinUrl(ApiUrls.getInstance().billingEndpoint(), subPath);
    }

    public static String getSiteUrl() {
        return getInstance().siteEndpoint();
    }

    /**
     * Builds URLs from the trading cluster websocket address.
     */
    public static String websocketUrl(String subPath) {
        return joinUrl(ApiUrls.getInstance().websocketEndpoint(), subPath);
    }

    public static String filesUrl(String subPath) {
        return joinUrl(ApiUrls.getInstance().filesEndpoint(), subPath);
    }

    public static void setSource(UrlSource overrideSource) {
        ApiUrls.getInstance().overrideSource = overrideSource;
    }

    public static ApiUrls getInstance() {
        if (sharedInstance == null) {
            synchronized (ApiUrls.class) {
                if (sharedInstance == null) {
                    sharedInstance = new ApiUrls();
                }
            }
        }

        return sharedInstance;
    }

    /**
     * Every endpoint getter follows this rule. TextUtils.isEmpty treats null and "" alike, and the
     * fallback is productionUrls even in a non-production build or under an override. For example,
     * a server config without auth_api still yields the production auth address.
     */
    public final String authEndpoint() {
        String result = currentSource().getAuthApi();

        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return productionUrls.getAuthApi();
        }
    }

    public final String avatarsEndpoint() {
        String result = currentSource().getAvatarsApi();

        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return productionUrls.getAvatarsApi();
        }
    }

    public final String billingEndpoint() {
        String result = currentSource().getBillingApi();

        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return productionUrls.getBillingApi();
        }
    }

    /**
     * Site URLs come from the trading cluster API entry, which a ServerConfig override builds from
     * a protocol, host and port.
     */
    public final String siteEndpoint() {
        String result = currentSource().getTradingClusterApi();

        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return productionUrls.getTradingClusterApi();
        }
    }

    public final String websocketEndpoint() {
        String result = currentSource().getTradingClusterWebsocket();

        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return productionUrls.getTradingClusterWebsocket();
        }
    }

    public final String eventEndpoint() {
        String result = currentSource().getEventApi();

        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return productionUrls.getEventApi();
        }
    }

    // The override source wins; otherwise production or integration URLs are chosen by the app build.
    public final UrlSource currentSource() {
        if (overrideSource != null) {
            return overrideSource;
        }

        if (AppServices.getAppInfo().isProduction()) {
            return productionUrls;
        } else {
            return integrationUrls;
        }
    }

    public final String filesEndpoint() {
        String result = currentSource().getResourcesEndpoint();

        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return productionUrls.getResourcesEndpoint();
        }
    }

    public final String webEndpoint() {
        String result = currentSource().getWebEndpoint();

        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return productionUrls.getWebEndpoint();
        }
    }

    public final String regulatedEndpoint() {
        String result = currentSource().getWebEndpointRegulated();

        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return productionUrls.getWebEndpointRegulated();
        }
    }
}

/*
 * Builds a GET request for the "api/configuration" site URL and runs it through an HttpTask that
 * parses the body as ConfigResponse. Each response is then mapped to its result field, so callers
 * receive the ServerConfig as an Observable.
 */
package app.api;

import app.observable.Observable;
import app.task.HttpTask;

import com.cytezo.core.api.RequestManager;

import endpoints.ApiUrls;
import endpoints.ConfigResponse;
import endpoints.ServerConfig;

import okhttp3.Request;

/**
 * Fetches the application configuration from the remote server.
 */
public final class ConfigRepository {

  public static Observable<ServerConfig> fetchConfiguration() {
    Request request = new RequestManager.Builder()
        .url(ApiUrls.siteUrl("api/configuration"))
        .get().build();
    return new HttpTask<ConfigResponse>(request).parseAs(ConfigResponse.class)
        .map(response -> extractConfiguration(response));
  }

  public static ServerConfig extractConfiguration(ConfigResponse response) {
    return response.result;
  }
}

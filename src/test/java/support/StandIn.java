package support;

import java.io.IOException;

import app.api.ConfigRepository;
import app.util.PrefsStore;
import backend.BackendServer;
import com.cytezo.core.api.RequestManager;
import endpoints.ApiUrls;

/**
 * Starts the stand-in back end and points the app at it the way the app does: from the starting
 * source through the fetched configuration. Prefs and the cookie jar start empty.
 */
public final class StandIn {
  private StandIn() {
  }

  public static BackendServer start() throws IOException {
    TestRuntime.install();
    PrefsStore.instance = null;
    RequestManager.instance = null;
    BackendServer server = new BackendServer();
    ApiUrls.setSource(server.source());
    ApiUrls.setSource(Await.value(ConfigRepository.fetchConfiguration()));
    return server;
  }
}

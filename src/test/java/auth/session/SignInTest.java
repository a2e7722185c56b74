package auth.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api.ConfigRepository;
import backend.BackendServer;
import backend.User;
import com.cytezo.core.api.RequestManager;
import com.cytezo.core.api.requests.http.auth.response.LoginResult;
import endpoints.ApiUrls;
import okhttp3.ConnectionPool;
import support.Await;
import support.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInTest {
  private BackendServer server;
  private User user;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start();
    user = server.addUser("Ann", "Lee");
  }

  @After
  public void tearDown() throws Exception {
    server.close();
  }

  @Test
  public void configurationPointsEveryServiceAtTheServer() {
    // The server's raw source does not yet send auth to the server's base; only the configuration
    // fetched from it must route every listed URL there.
    ApiUrls.setSource(server.source());
    assertFalse(ApiUrls.authUrl("x").startsWith(server.baseUrl()));

    ApiUrls.setSource(Await.value(ConfigRepository.fetchConfiguration()));
    String base = server.baseUrl();
    for (String url : new String[]{ApiUrls.authUrl("a"), ApiUrls.avatarsUrl("a"), ApiUrls.billingUrl("a"),
        ApiUrls.eventUrl("a"), ApiUrls.siteUrl("a"), ApiUrls.websocketUrl("a"), ApiUrls.filesUrl("a"),
        ApiUrls.webOrRegulatedUrl(false), ApiUrls.webOrRegulatedUrl(true)}) {
      assertTrue(url, url.startsWith(base));
    }
  }

  @Test
  public void withoutSessionFailsToRegistrationWithoutRequest() {
    // Without an ssid the flow fails straight to registration, making no check-session request.
    LoginResult response = Await.value(AuthFlow.restoreSession());

    assertSame(LoginResult.FAILED, response);
    assertEquals(LoginResult.AuthCode.NOT_REGISTERED, response.type);
    assertEquals(0, server.requestCount("/api/v4/check-session"));
  }

  @Test
  public void activeSessionKeepsTokenAndInactiveOneLogsInWithItAcrossRestart() {
    // An active session succeeds, and the stored login token must map to the same user on the
    // server.
    RequestManager.getInstance().setSsid(server.signIn(user));

    assertSame(LoginResult.SUCCESSFUL, Await.value(AuthFlow.restoreSession()));
    String token = AutoLoginStore.getAutologinToken();
    assertSame(user, server.tokens.get(token));

    // With the server's sessions cleared, the check is refused and the flow still succeeds by
    // logging in with the token, after which the stored token is empty.
    server.sessions.clear();
    assertSame(LoginResult.SUCCESSFUL, Await.value(AuthFlow.restoreSession()));
    assertEquals("", AutoLoginStore.getAutologinToken());
    // The refused check-session answer is closed: its connection goes back to the pool.
    ConnectionPool pool = RequestManager.getInstance().client.connectionPool();
    // Every connection being idle shows each response body was closed and its connection returned
    // to the pool.
    assertEquals(pool.connectionCount(), pool.idleConnectionCount());

    // Clearing the singleton acts as a restart: the new RequestManager must read back the ssid
    // saved by the token login, which the server maps to the user. Across the whole test, two
    // token-login requests are made.
    RequestManager.instance = null;
    String ssid = RequestManager.getInstance().getSsid();
    assertSame(user, server.sessions.get(ssid));
    assertEquals(2, server.requestCount("/api/v3/login/token"));
  }
}

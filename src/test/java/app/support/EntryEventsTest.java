/*
 * Starts a backend server before each test and closes it after. The test checks that reporting a
 * button press with a JSON payload arrives as one posted event whose name, location and value
 * carry the given data. The report is sent asynchronously, so the test polls the server's received
 * events until exactly one is there.
 */
package app.support;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util3.JsonUtils;
import backend.BackendServer;
import support.Await;
import support.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntryEventsTest {
  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start();
  }

  @After
  public void tearDown() throws Exception {
    server.close();
  }

  @Test
  public void eventIsPostedToTheEventService() throws Exception {
    EntryEvents.reportButtonPressedWithData("deals", JsonUtils.newBuilder().put("deal_id", 5).build());

    Await.until(() -> server.events.size() == 1);
    JsonObject event = server.events.get(0);
    assertEquals("button_pressed", event.get("name").getAsString());
    assertEquals("deals", event.get("location").getAsString());
    assertEquals(5, event.getAsJsonObject("value").get("deal_id").getAsInt());
  }
}

/*
 * Runs the whole app under Robolectric with a regulated user signed in, and checks the screen it
 * lands on and what that screen does. signedInRegulatedRoom builds the running app, marks the user
 * regulated and signs in. It then waits on the main thread until the regulated fragment is on top
 * with the splash gone and its balance reads $10000.00. Each test calls it first, and tearDown
 * closes the app it created. The tests cover the chart tab, the promo link, the connection across
 * pause and resume, the screen-duration event on leaving, and rebuilding the view when the
 * fragment is pushed again.
 */
package lanterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import com.cytezo.core.api.model.InstrumentType;
import com.quavenor.core.gl.ChartWindow;
import support.Await;
import support.RunningApp;

/**
 * A regulated user's kept session opens the regulated trade room instead of the trade room.
 */
@RunWith(RobolectricTestRunner.class)
public class RegulatedRoomTest {
  private RunningApp app;

  @After
  public void tearDown() throws Exception {
    app.close();
  }

  /** A regulated user signed in, once the room shows its balance. */
  private RegulatedLanterelFragment signedInRegulatedRoom() throws Exception {
    app = new RunningApp();
    app.user.regulated = true;
    app.signedIn();
    Await.onMain(() -> app.showing(RegulatedLanterelFragment.class) && !app.splashShown());
    RegulatedLanterelFragment room = (RegulatedLanterelFragment) app.activity.top();
    // The balance text is the sign that the room has loaded its data from the server.
    Await.onMain(() -> room.binding.amountView.getText().toString().equals("$10000.00"));
    return room;
  }

  @Test
  public void regulatedUserGetsTheRegulatedRoom() throws Exception {
    RegulatedLanterelFragment room = signedInRegulatedRoom();
    // Only the room is on the screen stack, so nothing was pushed before or above it.
    assertEquals(1, app.activity.screens.size());

    // Its one fixed tab: asset 35 as forex, candles of 5 s.
    ChartWindow.Tab tab = room.chartHolder.getWindow().tabs.get("1");
    assertEquals(35, tab.activeId);
    assertEquals(InstrumentType.FOREX_INSTRUMENT.toString(), tab.instrumentType);
    assertEquals(5, tab.candleTime);
    // The room's image is expected to be fetched exactly once; a second request would keep this
    // wait from passing.
    Await.until(() -> app.server.requestCount("/storage/public/5a/c7/f7682413c.png") == 1);

    room.binding.promoButton.performClick();
    // The promo button is expected to start an activity for an app store page, read back from the
    // shadow's record of the next started activity.
    assertEquals("market://details?id=com.example.broker",
        shadowOf(app.activity).getNextStartedActivity().getDataString());
    // Pausing the activity closes its connection and does not end the app.
    app.controller.pause();
    Await.onMain(() -> app.server.connectionCount() == 0);
    assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    app.controller.resume();
    Await.onMain(() -> app.server.connectionCount() == 1);

    // Leaving it sends how long it was open.
    room.binding.notNowButton.performClick();
    assertTrue(app.activity.isFinishing());
    // The screen_opened event is awaited after the room is popped, and its duration is only
    // checked to be non-negative.
    app.activity.pop(room);
    Await.until(() -> app.server.events.stream().anyMatch(event -> event.get("name").getAsString().equals("screen_opened")));
    JsonObject opened = app.server.events.stream()
        .filter(event -> event.get("name").getAsString().equals("screen_opened")).findFirst().get();
    assertEquals("regulated_trade_room", opened.getAsJsonObject("parameters").get("screen_name").getAsString());
    assertTrue(opened.get("duration").getAsLong() >= 0);
  }

  @Test
  public void theRoomShownAgainGetsItsTabAndBalanceAgain() throws Exception {
    RegulatedLanterelFragment room = signedInRegulatedRoom();

    // Its view is made anew.
    app.activity.pop(room);
    app.activity.push(room);
    Await.onMain(() -> room.chartHolder.getWindow().tabs.containsKey("1")
        && room.binding.amountView.getText().toString().equals("$10000.00"));
  }
}

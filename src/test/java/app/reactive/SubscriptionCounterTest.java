/*
 * Checks that SubscriptionCounter counts subscribe requests by content. Two requests built
 * separately with the same name and parameters share one key. retain returns true only for the
 * first holder, and release returns true only when the last one lets go.
 */
package app.reactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.websocket.request.WebSocketRequest;
import app.websocket.request.SubscribeRequest;

public class SubscriptionCounterTest {

  @Test
  public void onlyFirstRetainAndLastReleaseCount() {
    SubscriptionCounter counter = new SubscriptionCounter();
    SubscribeRequest request = new WebSocketRequest.Builder("balance-changed").putParam("user_id", 1).buildSubscribe();
    SubscribeRequest same = new WebSocketRequest.Builder("balance-changed").putParam("user_id", 1).buildSubscribe();

    assertTrue(counter.retain(request));
    assertFalse(counter.retain(same));
    assertFalse(counter.release(request));
    // After one of two releases, the shared key is still held.
    assertEquals(1, counter.keys().size());
    assertTrue(counter.release(same));
    assertTrue(counter.keys().isEmpty());
  }
}

/*
 * Tests that TickDispatcher calls a listener added with a period n on every nth tick, driven by
 * advancing the main looper's clock, and that LockCounter counts distinct tags. The dispatcher
 * singleton is rebuilt for each test, so tick counts start fresh.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.reactive.LockCounter;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import support.TestRuntime;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsAndTicksTest {

  @Before
  public void setUp() {
    TestRuntime.install();
    // Without clearing the singleton, listeners and tick progress left by an earlier test would
    // carry into this one and shift the counts.
    TickDispatcher.instance = null;
  }

  @Test
  public void listenersTickEveryNthPeriod() {
    List<Long> everyTick = new ArrayList<>();
    List<Long> everyThird = new ArrayList<>();
    TickDispatcher dispatcher = TickDispatcher.getInstance();
    TickDispatcher.TickListener fast = everyTick::add;
    TickDispatcher.TickListener slow = everyThird::add;
    dispatcher.addListener(fast);
    dispatcher.addListenerWithPeriod(slow, 3);

    // This much looper time yields six ticks: the plain listener sees all six, and the period-3
    // listener sees every third, which is two.
    ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    assertEquals(6, everyTick.size());
    assertEquals(2, everyThird.size());

    dispatcher.removeListener(fast);
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    // Once removed, the fast listener's count stays at six while the looper keeps running.
    assertEquals(6, everyTick.size());
    dispatcher.removeListener(slow);
  }

  @Test
  public void eachPeriodKeepsItsRhythmBesideALongerOne() {
    List<Long> everySecond = new ArrayList<>();
    TickDispatcher.TickListener even = everySecond::add;
    TickDispatcher.TickListener third = time -> { };
    TickDispatcher dispatcher = TickDispatcher.getInstance();
    dispatcher.addListenerWithPeriod(even, 2);
    dispatcher.addListenerWithPeriod(third, 3);

    ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    // Six ticks at period 2 give three calls, so a period-3 listener added beside it must not
    // shift the shorter rhythm.
    assertEquals(3, everySecond.size());
    dispatcher.removeListener(even);
    dispatcher.removeListener(third);
  }

  @Test
  public void lockCounterUnlocksWhenEveryTagIsReleased() {
    LockCounter counter = new LockCounter();
    counter.lock("a");
    counter.lock("a");
    counter.lock("b");
    // Tags are counted once each: "a" locked twice plus "b" gives two.
    assertEquals(2, counter.count());
    // A single unlock drops "a" despite its two locks, yet the call returns false because "b"
    // still holds; releasing "b" then returns true.
    assertFalse(counter.unlock("a"));
    assertTrue(counter.unlock("b"));
    assertTrue(counter.isUnlocked());
  }
}

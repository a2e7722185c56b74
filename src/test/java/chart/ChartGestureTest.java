/*
 * Tests how ChartController turns view size, margins and touch events into ChartWindow state:
 * frame, touch point, pan, fling momentum, double-tap scale and pinch scale. setUp wires a window,
 * controller and ChartView as the trade room does. Touch events are built with times offset from
 * the current uptime.
 */
package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.chart3.ChartWindowHolder;
import com.cytezo.chartview.ChartView;
import com.cytezo.chartview.library.ChartCallback;
import com.quavenor.core.gl.ChartWindow;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import support.TestRuntime;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartGestureTest {

  /**
   * Captured from the creation callback in setUp, since the holder hands the window out there.
   */
  private ChartWindow window;
  private ChartController controller;
  private ChartView view;
  /**
   * Shared by every event of one gesture: touch sets it on ACTION_DOWN, and the pinch test sets it
   * itself before its first event.
   */
  private long downTime;

  /**
   * The chart as the trade room builds it: a window with its callback, its controller, the GL view
   * it drives, then the surface sized.
   */
  @Before
  public void setUp() {
    Context context = TestRuntime.install();
    // The proxy answers false for boolean methods and null otherwise, because a null returned for
    // a primitive boolean would fail when unboxed.
    ChartCallback callback = (ChartCallback) Proxy.newProxyInstance(
        ChartCallback.class.getClassLoader(), new Class<?>[] {ChartCallback.class},
        (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
    ChartWindowHolder chart = ChartWindowHolder.create(created -> window = created.getWindow(), callback);
    controller = chart.createController(context);
    view = new ChartView(context, null);
    view.setController(controller);
    // The surface is created and then sized to 1080 × 1920, which the window's width and height
    // must take.
    controller.onSurfaceCreated(null, null);
    controller.onSurfaceChanged(null, 1080, 1920);
  }

  @Test
  public void viewSizedAndMarginsShrinkTheContent() {
    assertEquals(1080, window.width);
    assertEquals(1920, window.height);
    view.onResume();
    assertTrue(window.drawEnabled);

    // The frame holds left, top, width and height: top 20 from the offset, width 1080 − 40 = 1040
    // and height 1920 − 20 − 100 = 1800.
    controller.setTopOffset(20);
    controller.setBottomMargin(100);
    controller.setRightMargin(40);
    assertEquals(0f, window.frame[0], 0f);
    assertEquals(20f, window.frame[1], 0f);
    assertEquals(1040f, window.frame[2], 0f);
    assertEquals(1800f, window.frame[3], 0f);
  }

  @Test
  public void panAndFlingMoveTheChart() {
    controller.setRightMargin(40);
    // With a 40 px right margin the content is 1040 wide, so a touch at x 520 gives a touchX of
    // 0.5.
    touch(MotionEvent.ACTION_DOWN, 0, 520, 500);
    assertTrue(window.touching);
    assertEquals(0.5f, window.touchX, 1e-6f);
    // The finger goes from 520 to 416, a drag of 104 px, so panX is 104 / 1040 = 0.1.
    touch(MotionEvent.ACTION_MOVE, 100, 480, 500);
    touch(MotionEvent.ACTION_MOVE, 200, 416, 500);
    assertTrue(window.moving);
    assertEquals(104f / 1040f, window.panX, 1e-6f);
    // Holding still for 250 ms before lifting leaves no velocity, so no momentum is given.
    touch(MotionEvent.ACTION_MOVE, 450, 416, 500);
    touch(MotionEvent.ACTION_UP, 500, 416, 500);
    assertFalse(window.touching);
    assertFalse(window.moving);
    assertEquals(0f, window.momentum, 0f);

    // Moves of 100 to 200 px every 10 ms up to the lift leave a fling, so momentum stays above
    // zero.
    touch(MotionEvent.ACTION_DOWN, 1000, 540, 500);
    touch(MotionEvent.ACTION_MOVE, 1010, 440, 500);
    touch(MotionEvent.ACTION_MOVE, 1020, 240, 500);
    touch(MotionEvent.ACTION_UP, 1030, 40, 500);
    assertTrue(window.momentum > 0);
    assertFalse(window.touching);
    assertFalse(window.moving);
  }

  @Test
  public void doubleTapAndPinchScale() {
    touch(MotionEvent.ACTION_DOWN, 0, 540, 500);
    touch(MotionEvent.ACTION_UP, 50, 540, 500);
    // The second down 150 ms after the first counts as a double tap and sets the scale to 2 at
    // once.
    touch(MotionEvent.ACTION_DOWN, 150, 540, 500);
    assertEquals(2f, window.scale, 0f);
    touch(MotionEvent.ACTION_UP, 200, 540, 500);
    // Running the looper for a second lets the double tap's pending work finish before the pinch
    // starts.
    ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

    downTime = SystemClock.uptimeMillis();
    pinch(MotionEvent.ACTION_DOWN, 0, 400, 600);
    // The action's pointer index bits mark finger 1 as the one going down.
    pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 400, 600);
    float panBefore = window.panX;
    // Each step widens the fingers by 80 px symmetrically about x 500, from 200 apart to 600
    // apart, so the scale grows while panX must stay put.
    for (int i = 1; i <= 5; i++) {
      pinch(MotionEvent.ACTION_MOVE, 10 + i * 20, 400 - i * 40, 600 + i * 40);
    }
    assertTrue(window.scale > 2.5f);
    assertEquals(panBefore, window.panX, 0f);
  }

  /**
   * `at` is a millisecond offset from now; only a down resets the gesture's down time.
   */
  private void touch(int action, long at, float x, float y) {
    if (action == MotionEvent.ACTION_DOWN) {
      downTime = SystemClock.uptimeMillis() + at;
    }
    MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis() + at, action, x, y, 0);
    view.onTouchEvent(event);
    event.recycle();
  }

  /**
   * A down carries one finger and every other action two, both at y 900, at `left` and `right`,
   * timed from the stored down time.
   */
  private void pinch(int action, long at, float left, float right) {
    int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = i == 0 ? left : right;
      coords[i].y = 900;
      coords[i].pressure = 1;
      coords[i].size = 1;
    }
    MotionEvent event = MotionEvent.obtain(downTime, downTime + at, action, count, properties, coords,
        0, 0, 1, 1, 0, 0, 0, 0);
    view.onTouchEvent(event);
    event.recycle();
  }
}

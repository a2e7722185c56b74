/*
 * Drives the timer row layout under Robolectric to check swipe-to-reveal, the restored open state,
 * the timer ring's segment alphas and the circle crop's cache key. setUp inflates the row, lays it
 * out at 480 by 80 pixels and binds it to a swipe item manager at position 0. It also records
 * start, open and close callbacks into a shared list. touch sends one motion event to the swipe
 * layout at height 40, then runs pending main-looper work so that settling finishes before the
 * next assertion. surfaceOffset reads the horizontal translation of the swipe layout's last child.
 */
package com.cytezo.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.balance.ui.ItemIds;
import app.balance.ui.LayoutIds;
import app.callbacks.IndexTransformer;
import com.cytezo.views.swipe.SimpleSwipeListener;
import com.cytezo.views.swipe.SwipeLayout;
import com.cytezo.views.timerview.TimerView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import support.TestRuntime;
import ui.image.CircleTransformation;
import ui.swipe.SwipeItemManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {
  private Context context;
  private View row;
  private SwipeLayout swipe;
  private SwipeItemManager manager;
  private final List<String> events = new ArrayList<>();

  @Before
  public void setUp() {
    context = TestRuntime.install();
    row = LayoutInflater.from(context).inflate(LayoutIds.TIMER_ROW_LAYOUT, new FrameLayout(context), false);
    // The row is laid out straight away so that child widths, such as the close button's, are
    // known before any swipe.
    layOut(row, 480, 80);
    swipe = row.findViewById(ItemIds.swipeLayout);
    // Every index maps to the swipe layout's id, so the manager finds the SwipeLayout inside the
    // row it binds at position 0.
    manager = new SwipeItemManager(new IndexTransformer() {
      @Override
      public int transform(int index) {
        return ItemIds.swipeLayout;
      }

      @Override
      public void reset() {
      }
    });
    manager.bind(row, 0);
    swipe.addSwipeListener(new SimpleSwipeListener() {
      @Override
      public void onStartOpen(SwipeLayout layout) {
        events.add("start");
      }

      @Override
      public void onOpen(SwipeLayout layout) {
        events.add("open");
      }

      @Override
      public void onClose(SwipeLayout layout) {
        events.add("close");
      }
    });
  }

  private static void layOut(View view, int width, int height) {
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
  }

  private void touch(int action, float x) {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, x, 40, 0);
    swipe.dispatchTouchEvent(event);
    event.recycle();
    // Idling the main looper runs the posted settle work, so offsets read afterwards are final
    // values, not mid-animation ones.
    ShadowLooper.idleMainLooper();
  }

  private float surfaceOffset() {
    return swipe.getChildAt(swipe.getChildCount() - 1).getTranslationX();
  }

  @Test
  public void swipeOpensRowToItsCloseButtonAndTapClosesIt() {
    int closeWidth = row.findViewById(ItemIds.closeButton).getWidth();
    assertTrue(closeWidth > 0);

    // A 200-pixel drag to the left is expected to open the row fully. The surface should settle at
    // exactly minus the close button's width, and start then open should each be reported once.
    touch(MotionEvent.ACTION_DOWN, 400);
    touch(MotionEvent.ACTION_MOVE, 300);
    touch(MotionEvent.ACTION_MOVE, 200);
    touch(MotionEvent.ACTION_UP, 200);
    assertEquals(-closeWidth, surfaceOffset(), 0.5f);
    assertEquals(List.of("start", "open"), events);
    assertTrue(manager.isOpen(0));

    // A tap with no movement on the open row is expected to close it, add close to the events and
    // clear the manager's open record.
    touch(MotionEvent.ACTION_DOWN, 100);
    touch(MotionEvent.ACTION_UP, 100);
    assertEquals(0f, surfaceOffset(), 0.5f);
    assertEquals(List.of("start", "open", "close"), events);
    assertFalse(manager.isOpen(0));
  }

  @Test
  public void shortSwipeSettlesBackClosed() {
    // A 30-pixel drag is expected to fall short of opening, so the surface springs back to 0 and
    // no open is reported.
    touch(MotionEvent.ACTION_DOWN, 400);
    touch(MotionEvent.ACTION_MOVE, 370);
    touch(MotionEvent.ACTION_UP, 370);
    assertEquals(0f, surfaceOffset(), 0.5f);
    assertFalse(manager.isOpen(0));
    assertFalse(events.contains("open"));
  }

  @Test
  public void layoutRestoresTheSavedOpenState() {
    manager.openItem(0);
    ShadowLooper.idleMainLooper();
    assertTrue(surfaceOffset() < 0);

    // A recycled row closed without notice takes the saved state back on its next layout.
    swipe.close(false, false);
    row.requestLayout();
    // A fresh measure and layout is what applies the manager's saved open state, so the surface
    // offset must be negative again.
    layOut(row, 480, 80);
    assertTrue(surfaceOffset() < 0);
  }

  @Test
  public void timerFadesTheElapsedPartOfTheRing() {
    TimerView timer = row.findViewById(ItemIds.timer);
    // With the first argument half of the second, the drawn lines are expected to split evenly: 18
    // at full alpha 255 and 18 faded to 25, one line per segment.
    timer.setTime(18_000, 36_000);
    List<Integer> alphas = new ArrayList<>();
    // This Canvas records the paint alpha of each drawLine call instead of drawing, so the test
    // sees the alpha every segment would use.
    timer.draw(new Canvas() {
      @Override
      public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        alphas.add(paint.getAlpha());
      }
    });
    assertEquals(TimerView.SEGMENTS, alphas.size());
    assertEquals(18, alphas.stream().filter(a -> a == 255).count());
    assertEquals(18, alphas.stream().filter(a -> a == 25).count());
  }

  @Test
  public void circlesCroppedDifferentlyAreCachedApart() {
    CircleTransformation shifted = new CircleTransformation();
    shifted.offsetX = 10;
    // Changing offsetX must change key(), or two different crops of one image would share one
    // cache entry.
    assertNotEquals(new CircleTransformation().key(), shifted.key());
  }

  @Test
  public void timerWithATotalTheSegmentsDoNotDivideStartsFull() {
    TimerView timer = row.findViewById(ItemIds.timer);
    // With a total that the segment count does not divide and the full time still left, the first
    // segment is expected to be drawn at alpha 254.
    timer.setTime(36_010, 36_010);
    assertEquals(254, timer.layout.alphas[0]);
  }
}

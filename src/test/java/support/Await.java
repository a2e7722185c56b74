package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.observable.Observable;

/**
 * Blocks a test until a stream's first result or a condition, for at most ten seconds. A stream
 * stays subscribed for the rest of the test; StandIn.reset ends what an earlier test left.
 */
public final class Await {
  /**
   * StandIn.reset disposes these and clears the list.
   */
  static final List<ClearingDisposable> subscriptions = new CopyOnWriteArrayList<>();

  private Await() {
  }

  public static <T> T value(Observable<T> source) {
    Object result = first(source);
    if (result instanceof Throwable) {
      throw new AssertionError("stream failed", (Throwable) result);
    }
    // A null value arrives as the string "null".
    return (T) result;
  }

  public static Throwable error(Observable<?> source) {
    Object result = first(source);
    if (!(result instanceof Throwable)) {
      throw new AssertionError("stream gave " + result);
    }
    return (Throwable) result;
  }

  public static void until(BooleanSupplier condition) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      // The condition is checked every 20 ms for up to ten seconds. It is always evaluated at
      // least once.
      if (System.currentTimeMillis() > deadline) {
        throw new AssertionError("condition not met in time");
      }
      Thread.sleep(20);
    }
  }

  /**
   * Like until, running the main looper meanwhile (its clock moved 50 ms a step), for what the app
   * posts to the main thread.
   */
  public static void onMain(BooleanSupplier condition) throws InterruptedException {
    until(() -> {
      // Each check first moves the main looper's clock 50 ms and runs what is due, then the 20 ms
      // real sleep follows.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      return condition.getAsBoolean();
    });
  }

  private static <T> Object first(Observable<T> source) {
    // Only the first result is read. offer drops further ones once 16 are queued, so the stream's
    // thread never blocks.
    BlockingQueue<Object> results = new ArrayBlockingQueue<>(16);
    subscriptions.add(source.subscribeWith(new ResultCallback<T>() {
      @Override
      public void onError(Throwable th) {
        results.offer(th);
      }

      @Override
      public void onSuccess(T value) {
        // A BlockingQueue refuses null, so a null value is queued as the string "null".
        results.offer(value == null ? "null" : value);
      }
    }));
    try {
      Object result = results.poll(10, TimeUnit.SECONDS);
      // poll returns null only when ten seconds pass with nothing queued.
      if (result == null) {
        throw new AssertionError("no result in time");
      }
      return result;
    } catch (InterruptedException e) {
      // An interruption becomes a failure, so callers need not declare it.
      throw new AssertionError(e);
    }
  }
}

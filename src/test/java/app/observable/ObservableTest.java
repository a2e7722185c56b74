/*
 * Unit tests for the app's own reactive streams. Subjects are fed by hand, operators are chained
 * on them, and a Recorder collects every value and error in arrival order for comparison. The
 * tests cover switching inner streams, filtering and mapping, combining two sources, replay and
 * cache for late subscribers, delivery on a thread pool, error recovery and disposal. Where
 * unsubscribing matters, the subjects' observers lists are checked to be empty. Apart from the
 * pool test, the assertions follow the pushes directly, so delivery must be synchronous on the
 * test thread.
 */
package app.observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.subject.PublishSubject;
import app.subject.ReplaySubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ObservableTest {

  /**
   * Keeps values and errors in separate lists, so a test can assert both that a value arrived and
   * that no error did.
   */
  static class Recorder<T> implements ResultCallback<T> {
    final List<T> values = new ArrayList<>();
    final List<Throwable> errors = new ArrayList<>();

    @Override
    public void onSuccess(T result) {
      values.add(result);
    }

    @Override
    public void onError(Throwable error) {
      errors.add(error);
    }
  }

  @Test
  public void switchMapFollowsOnlyTheNewestInnerStream() {
    PublishSubject<String> keys = new PublishSubject<>();
    PublishSubject<Integer> first = new PublishSubject<>();
    PublishSubject<Integer> second = new PublishSubject<>();
    Recorder<Integer> recorder = new Recorder<>();

    keys.switchMap(key -> key.equals("first") ? first : second).subscribeWith(recorder);
    keys.onNext("first");
    first.onNext(1);
    keys.onNext("second");
    // Sent after the switch to the second stream, so 2 must not reach the recorder.
    first.onNext(2);
    second.onNext(3);

    assertEquals(Arrays.asList(1, 3), recorder.values);
    // Switching must also unsubscribe from the old inner subject, not just ignore it.
    assertTrue("the old inner stream is disposed", first.observers.isEmpty());
  }

  @Test
  public void filterDropsAndMapTransforms() {
    Recorder<Integer> recorder = new Recorder<>();
    // Emits 1 to 4. The filter keeps 2 and 4, and map turns them into 20 and 40.
    Observable.fromIterable(Arrays.asList(1, 2, 3, 4))
        .filter(value -> value % 2 == 0)
        .map(value -> value * 10)
        .subscribeWith(recorder);
    assertEquals(Arrays.asList(20, 40), recorder.values);
  }

  @Test
  public void combineLatestCombinesTheLatestOfBothAndStartsAfreshWhenSubscribedAgain() {
    PublishSubject<Integer> left = new PublishSubject<>();
    PublishSubject<String> right = new PublishSubject<>();
    Recorder<String> recorder = new Recorder<>();
    Observable<String> combined = Observable.combineLatest(left, right, (l, r) -> l + r);
    ClearingDisposable subscription = combined.subscribeWith(recorder);

    // Nothing is emitted until both sides have a value. After that, each new value pairs with the
    // other side's latest, giving 1a, then 2a, then 2b.
    left.onNext(1);
    right.onNext("a");
    left.onNext(2);
    right.onNext("b");

    assertEquals(Arrays.asList("1a", "2a", "2b"), recorder.values);

    subscription.dispose();
    Recorder<String> again = new Recorder<>();
    // A new subscription keeps no latest values from the old one. So 3 alone emits nothing, and
    // only 3c arrives.
    combined.subscribeWith(again);
    left.onNext(3);
    right.onNext("c");
    assertEquals(Arrays.asList("3c"), again.values);
  }

  @Test
  public void cachedStreamReplaysTheLatestValueToALateSubscriber() {
    // Seeded with "first". A late subscriber receives only the latest value, "second".
    ReplaySubject<String> subject = new ReplaySubject<>("first");
    subject.onNext("second");
    Recorder<String> late = new Recorder<>();
    subject.subscribeWith(late);
    assertEquals(Arrays.asList("second"), late.values);

    PublishSubject<Integer> source = new PublishSubject<>();
    Observable<Integer> cached = source.cache();
    // A subscription with no callback keeps the cache connected, so 7 is stored before the late
    // subscriber arrives.
    cached.subscribe();
    source.onNext(7);
    Recorder<Integer> lateToCache = new Recorder<>();
    ClearingDisposable lateOne = cached.subscribeWith(lateToCache);
    assertEquals(Arrays.asList(7), lateToCache.values);

    // A subscriber cleared twice leaves once: the others keep the upstream.
    lateOne.dispose();
    // A second dispose of the same subscription must not count as another subscriber leaving.
    lateOne.dispose();
    source.onNext(8);
    Recorder<Integer> third = new Recorder<>();
    cached.subscribeWith(third);
    // The upstream is still connected, and only the newest value, 8, is replayed.
    assertEquals(Arrays.asList(8), third.values);
  }

  @Test
  public void observeOnKeepsTheSourceOrderOnAPool() throws InterruptedException {
    PublishSubject<Integer> source = new PublishSubject<>();
    Recorder<Integer> recorder = new Recorder<>();
    // A cached pool may run deliveries on different threads. The 200 values must still arrive in
    // the order sent.
    ExecutorService pool = Executors.newCachedThreadPool();
    source.observeOn(pool).subscribeWith(recorder);
    List<Integer> sent = new ArrayList<>();
    for (int i = 0; i < 200; i++) {
      sent.add(i);
      source.onNext(i);
    }
    // Shutting down and awaiting termination makes every queued delivery finish before the lists
    // are compared.
    pool.shutdown();
    assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
    assertEquals(sent, recorder.values);
  }

  @Test
  public void errorsBecomeValuesThroughOnErrorReturn() {
    Recorder<String> recorder = new Recorder<>();
    Observable.<String>error(new IllegalStateException("down"))
        .onErrorReturn(Throwable::getMessage)
        .subscribeWith(recorder);
    assertEquals(Arrays.asList("down"), recorder.values);
    assertTrue(recorder.errors.isEmpty());

    Recorder<String> failing = new Recorder<>();
    Observable.<String>error(new IllegalStateException("down"))
        .onErrorReturn(error -> {
          // An exception thrown inside the recovery function goes to onError instead of escaping
          // subscribeWith.
          throw new IllegalArgumentException(error.getMessage());
        })
        .subscribeWith(failing);
    assertEquals(1, failing.errors.size());

    Recorder<Integer> mapped = new Recorder<>();
    // 10 / 0 throws ArithmeticException inside map, which must arrive as one error and no value.
    Observable.just(0).map(value -> 10 / value).subscribeWith(mapped);
    assertEquals(1, mapped.errors.size());
  }

  @Test
  public void disposingClearsTheUpstream() {
    PublishSubject<Integer> source = new PublishSubject<>();
    Recorder<Integer> recorder = new Recorder<>();
    ClearingDisposable disposable = source.map(value -> value + 1).subscribeWith(recorder);
    source.onNext(1);
    disposable.dispose();
    source.onNext(2);

    // Only 1 + 1 arrived. After dispose the source also has no observers left.
    assertEquals(Arrays.asList(2), recorder.values);
    assertTrue(source.observers.isEmpty());
  }
}

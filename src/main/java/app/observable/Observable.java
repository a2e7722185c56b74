package app.observable;

import reactive.ops.ChainedSource;
import reactive.ops.CombineLatest;
import reactive.ops.DistinctUntilChanged;
import reactive.ops.DoOnNext;
import reactive.ops.ErrorSource;
import reactive.ops.Filter;
import reactive.ops.FlatMap;
import reactive.ops.FromIterable;
import reactive.ops.JustSource;
import reactive.ops.Map;
import reactive.ops.MapError;
import reactive.ops.Merge;
import reactive.ops.ObserveOn;
import reactive.ops.Publish;
import reactive.ops.Scan;
import reactive.ops.SwitchMap;
import reactive.ops.Take;

import app.callback.ResultCallback;
import app.core.disposables.ClearingDisposable;
import app.core.disposables.CompositeDisposable;
import app.core.disposables.Disposable;
import app.core.disposables.ReplaceableDisposable;
import app.functional.BiTransform;
import app.functional.PairPredicate;
import app.functional.Transformer;
import app.functional.ValueConsumer;
import app.functional.ValuePredicate;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Base of every stream operator in this package. Clearing it disposes its subscriptions, clears
 * the serial subscription slot and drops all observers.
 */
public abstract class Observable<T> implements Disposable {
  /**
   * Null-safe equality through Objects.equals, so two nulls count as equal and no element is ever
   * dereferenced.
   */
  public static final PairPredicate<Object, Object> EQUALS = (a, b) -> objectsEqual(a, b);
  public final CompositeDisposable disposables = new CompositeDisposable();
  public final ReplaceableDisposable serialSubscription = new ReplaceableDisposable();
  /**
   * Copy-on-write lets an observer be added or the list cleared while notifyNext or notifyError is
   * iterating; each loop sees a fixed snapshot.
   */
  public final List<ResultCallback<T>> observers = new CopyOnWriteArrayList<>();

  public static <T, R, I> Observable<R> combineLatest(Observable<T> first, Observable<I> second,
      BiTransform<T, I, R> biTransform) {
    return new CombineLatest<>(first, second, biTransform);
  }

  public static <T> Observable<T> fromIterable(Iterable<? extends T> iterable) {
    return new FromIterable<T>(iterable);
  }

  public static <T> Observable<T> just(T t) {
    return new JustSource<>(t);
  }

  public static <T> Observable<T> error(Throwable throwable) {
    return new ErrorSource<>(throwable);
  }

  /**
   * Raw types; the value seed becomes the seed of a Scan over observable, so every element of
   * observable is folded into it with biTransform.
   */
  public static Observable scanFrom(Observable observable, BiTransform biTransform,
      Object seed) {
    return observable.scan(() -> identity(seed), biTransform);
  }

  public static boolean objectsEqual(Object a, Object b) {
    return Objects.equals(a, b);
  }

  /**
   * Each element o of seeds starts a new Scan over updates seeded with o; switchMap follows only
   * the newest one, so the result emits its running values.
   */
  public static <T, R> Observable<R> scanUpdates(Observable<R> seeds, Observable<T> updates,
      BiTransform<R, ? super T, R> biTransform) {
    return seeds.switchMap(o -> scanFrom(updates, biTransform, o));
  }

  public abstract ClearingDisposable subscribeWith(ResultCallback<T> resultCallback);

  public ClearingDisposable subscribe(ResultCallback<T> resultCallback) {
    return subscribeWith(resultCallback);
  }

  public ClearingDisposable subscribe() {
    // A null callback is accepted; addObserver skips null, so a plain subscribe registers no
    // observer.
    return subscribeWith(null);
  }

  /**
   * Callbacks run on the caller's thread in registration order; an exception thrown by one stops
   * delivery to the rest.
   */
  public void notifyNext(T value) {
    for (ResultCallback<T> observer : observers) {
      observer.onSuccess(value);
    }
  }

  /**
   * Maps each element to a stream and follows only the newest one; the previous inner stream is
   * disposed.
   */
  public <I> Observable<I> switchMap(app.callback.Transformer<T, I> mapper) {
    return new SwitchMap<>(this, mapper);
  }

  public Observable<T> observeOn(Executor executor) {
    return new ObserveOn<>(this, executor);
  }

  public Observable<T> take(int count) {
    return new Take<>(this, count);
  }

  /**
   * Null callbacks are silently ignored. The same callback added twice is notified twice.
   */
  public void addObserver(ResultCallback<T> resultCallback) {
    if (resultCallback != null) {
      observers.add(resultCallback);
    }
  }

  public Observable<T> cache() {
    return new Publish<T>(this);
  }

  @Override
  public void clear() {
    disposables.clearAndDispose();
    serialSubscription.clear();
    observers.clear();
  }

  public Observable<T> concat(Observable<T> observable) {
    return new ChainedSource<>(this, observable);
  }

  /**
   * Consecutive elements are compared with EQUALS, so repeated nulls are also suppressed.
   */
  public Observable<T> distinctUntilChanged() {
    return new DistinctUntilChanged<>(this, EQUALS);
  }

  /**
   * Builds a DoOnNext, so the consumer is called for each element.
   */
  public Observable<T> peek(ValueConsumer<T> valueConsumer) {
    return new DoOnNext<>(this, valueConsumer);
  }

  public Observable<T> doOnNext(ValueConsumer<T> valueConsumer) {
    return peek(valueConsumer);
  }

  public void notifyError(Throwable error) {
    for (ResultCallback<T> observer : observers) {
      observer.onError(error);
    }
  }

  /**
   * Builds a Filter driven by the predicate.
   */
  public Observable<T> filter(ValuePredicate<T> predicate) {
    return new Filter<>(this, predicate);
  }

  public <I> Observable<I> flatMap(app.callback.Transformer<T, I> transformer) {
    return new FlatMap<>(this, transformer);
  }

  public <I> Observable<I> map(Transformer<T, I> mapper) {
    return new Map<>(this, mapper);
  }

  public Observable<T> mergeWith(Observable<T> observable) {
    return new Merge<>(this, observable);
  }

  public Observable<T> onErrorReturn(Transformer<Throwable, T> transformer) {
    return new MapError<>(this, transformer);
  }

  public <R> Observable<R> scan(Callable<R> callable,
      BiTransform<R, ? super T, R> biTransform) {
    return new Scan<>(this, callable, biTransform);
  }

  /**
   * Returns its argument unchanged; scanFrom uses it as the seed supplier.
   */
  public static Object identity(Object obj) {
    return obj;
  }
}

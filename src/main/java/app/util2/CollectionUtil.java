package app.util2;

import app.functional.Extractor;
import app.functional.ValuePredicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CollectionUtil {
  private CollectionUtil() {
  }

  /**
   * A new list, in the source's order, of the items that pass the predicate.
   */
  public static <T> List<T> filter(Collection<T> items, ValuePredicate<? super T> predicate) {
    // Empty input gives an empty, modifiable list.
    List<T> result = new ArrayList<>();
    for (T item : items) {
      if (predicate.test(item)) {
        result.add(item);
      }
    }
    return result;
  }

  /**
   * The first item that passes the predicate, or null. The collection is raw so callers holding
   * raw lists keep the predicate's type as the result.
   */
  @SuppressWarnings("unchecked")
  public static <T> T findFirst(Collection items, ValuePredicate<T> predicate) {
    for (Object item : items) {
      // The cast is unchecked, so an item of another type fails inside the predicate, not here.
      if (predicate.test((T) item)) {
        return (T) item;
      }
    }
    // Also null when the first item that passes is itself null.
    return null;
  }

  /**
   * Groups the items by key; the groups and their items keep the order of the source.
   */
  public static <K, V> Map<K, List<V>> groupBy(Collection<V> items, Extractor<? super V, K> keyOf) {
    Map<K, List<V>> groups = new LinkedHashMap<>();
    for (V item : items) {
      // LinkedHashMap allows a null key, so items keyed to null form their own group.
      K key = keyOf.get(item);
      List<V> group = groups.get(key);
      // No group yet for this key; empty groups are never stored.
      if (group == null) {
        group = new ArrayList<>();
        groups.put(key, group);
      }
      group.add(item);
    }
    return groups;
  }
}

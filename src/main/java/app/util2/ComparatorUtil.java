package app.util2;

import java.util.Comparator;

public final class ComparatorUtil {
  private ComparatorUtil() {
  }

  /**
   * Orders by first; items that first finds equal are ordered by second.
   */
  public static <T> Comparator<T> thenComparing(Comparator<? super T> first,
      Comparator<? super T> second) {
    return (a, b) -> {
      int result = first.compare(a, b);
      // Second is consulted only on a tie, so it never runs when first decides the order.
      return result != 0 ? result : second.compare(a, b);
    };
  }
}

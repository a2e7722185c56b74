/*
 * A minimal optional that holds either a non-null value or null, which means absent. of rejects
 * null with NullPointerException, and get throws NoSuchElementException when the value is absent.
 * Equality and hash compare only the held value, so any empty instance equals EMPTY.
 */
package util.optional;

import java.util.NoSuchElementException;
import java.util.Objects;

public final class Optional<T> {

    public static final Optional<?> EMPTY = new Optional<>();

    public final T value;

    /**
     * Public, so callers can create empty instances besides EMPTY; they equal it but are not the
     * same object.
     */
    public Optional() {
        this.value = null;
    }

    public static <T> Optional<T> empty() {
        // The unchecked cast holds because EMPTY stores no T.
        @SuppressWarnings("unchecked")
        Optional<T> t = (Optional<T>) EMPTY;
        return t;
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    public T get() {
        T value = this.value;
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Optional)) {
            return false;
        }

        Optional<?> other = (Optional<?>) obj;
        return Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        // An empty instance prints "Optional.empty"; a present one prints e.g. "Optional[42]".
        return value != null
                ? String.format("Optional[%s]", value)
                : "Optional.empty";
    }

    public Optional(T value) {
        if(value == null) {
            throw new NullPointerException();
        }
        this.value = value;
    }
}

package app.ui;

/**
 * A view whose measured size MeasureSpecUtil caps.
 */
public interface BoundedView {
}

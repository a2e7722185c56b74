package com.cytezo.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose surface (its last child) slides towards the start to show the bottom view (its first
 * child, laid out at the end) behind it. A tap on a closed row clicks its list item; a tap on an
 * open row closes it.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Told after every layout pass, so a recycled row can take its saved open state again.
     */
    public interface OnLayoutListener {
        void restoreState(SwipeLayout swipeLayout);
    }

    /**
     * Both lists are iterated over copies, so a listener may add or remove listeners while it is
     * told.
     */
    public final List<SimpleSwipeListener> swipeListeners = new ArrayList<>();
    public final List<OnLayoutListener> layoutListeners = new ArrayList<>();
    public final int touchSlop;

    /**
     * The target state, set as a slide starts, not when its animation ends.
     */
    public boolean open;
    public boolean dragging;
    public float downX;
    public float downY;
    /**
     * Surface offset at touch down, so a drag continues from where the surface was.
     */
    public float startOffset;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In pixels, scaled to the screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addOnLayoutListener(OnLayoutListener listener) {
        layoutListeners.add(listener);
    }

    public void open() {
        open(true, true);
    }

    public void close() {
        close(true, true);
    }

    /**
     * smooth animates the slide; notify tells the swipe listeners when the state changes.
     */
    public void open(boolean smooth, boolean notify) {
        slideTo(true, smooth, notify);
    }

    public void close(boolean smooth, boolean notify) {
        slideTo(false, smooth, notify);
    }

    public final View getSurfaceView() {
        // Needs two children; with fewer there is no surface and every slide does nothing.
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * How far the surface slides: the bottom view's width.
     */
    public final int getDragDistance() {
        // 0 before the first layout; onLayout then puts an open row at the full distance.
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    public final void slideTo(boolean toOpen, boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        // Nothing slides and open keeps its value.
        if (surface == null) {
            return;
        }
        boolean changed = open != toOpen;
        open = toOpen;
        // Skipped during a drag, since checkDragStart has already sent onStartOpen for it.
        if (notify && changed && toOpen && !dragging) {
            for (SimpleSwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onStartOpen(this);
            }
        }
        // Cleared only after the check above read it; clearing lets onLayout place the surface
        // again.
        dragging = false;
        float offset = toOpen ? -getDragDistance() : 0f;
        // Fixed now, so later state changes don't alter what this slide reports when it ends.
        boolean report = notify && changed;
        // A cancelled animation never runs its end action, so an earlier slide's onOpen or onClose
        // is dropped.
        surface.animate().cancel();
        if (smooth) {
            surface.animate().translationX(offset).withEndAction(() -> onSlideEnd(toOpen, report)).start();
        } else {
            surface.setTranslationX(offset);
            onSlideEnd(toOpen, report);
        }
    }

    public final void onSlideEnd(boolean opened, boolean report) {
        if (!report) {
            return;
        }
        for (SimpleSwipeListener listener : new ArrayList<>(swipeListeners)) {
            if (opened) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A drag in progress keeps its place; otherwise the offset follows the new width.
        if (dragging) {
            return;
        }
        View surface = getSurfaceView();
        if (surface != null && open) {
            surface.setTranslationX(-getDragDistance());
        }
        // Runs after the offset is set, so a listener that opens or closes the row overrides it.
        for (OnLayoutListener listener : new ArrayList<>(layoutListeners)) {
            listener.restoreState(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(event);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event);
                break;
            default:
                break;
        }
        // Intercepts only once a sideways drag has begun; taps and vertical moves still reach the
        // children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View surface = getSurfaceView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(event);
                // Consumes the down so the later moves and the up come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event);
                if (dragging && surface != null) {
                    // downX was reset at drag start, so the slop isn't added: from -200, a 50 px
                    // move right gives -150.
                    float offset = startOffset + event.getX() - downX;
                    surface.setTranslationX(Math.max(-getDragDistance(), Math.min(0f, offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && surface != null) {
                    // Past half the distance the row settles open, otherwise closed.
                    if (-surface.getTranslationX() > getDragDistance() / 2f) {
                        // With a 200 px distance, a release at -120 opens and one at -80 closes.
                        open(true, true);
                    } else {
                        close(true, true);
                    }
                } else if (open) {
                    close(true, true);
                } else {
                    clickListItem();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Returns to the last target state without telling listeners.
                    slideTo(open, true, false);
                }
                return true;
            default:
                return true;
        }
    }

    public final void startTracking(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        View surface = getSurfaceView();
        startOffset = surface == null ? 0f : surface.getTranslationX();
        // A new touch never starts as a drag, even if the last one ended without up or cancel.
        dragging = false;
    }

    /**
     * A mostly sideways move past the touch slop starts a drag, which the list may not take over.
     */
    public final void checkDragStart(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        // Needs more than the slop sideways and more sideways than vertical; an exact diagonal
        // stays a tap or scroll.
        if (dragging || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return;
        }
        dragging = true;
        // Resets the origin so the surface doesn't jump by the slop as the drag starts.
        downX = event.getX();
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps the list from taking over this gesture, for scrolling, until it ends.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // A drag from an open row sends no onStartOpen.
        if (!open) {
            for (SimpleSwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onStartOpen(this);
            }
        }
    }

    /**
     * This row takes the taps, so it hands them on to its list as an item click.
     */
    public final void clickListItem() {
        // Outside an AdapterView a tap on a closed row does nothing.
        if (!(getParent() instanceof AdapterView)) {
            return;
        }
        AdapterView<?> list = (AdapterView<?>) getParent();
        // INVALID_POSITION when the list does not hold this view.
        int position = list.getPositionForView(this);
        if (position != AdapterView.INVALID_POSITION) {
            list.performItemClick(this, position, list.getItemIdAtPosition(position));
        }
    }
}

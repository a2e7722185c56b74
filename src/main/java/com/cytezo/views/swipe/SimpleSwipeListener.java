package com.cytezo.views.swipe;

/**
 * Swipe events of a SwipeLayout; override the ones needed.
 */
public class SimpleSwipeListener {

    /**
     * A closed row starts to open, by a drag or by open().
     */
    public void onStartOpen(SwipeLayout layout) {
    }

    /**
     * Both run once the slide settles, and only on a change of state.
     */
    public void onOpen(SwipeLayout layout) {
    }

    public void onClose(SwipeLayout layout) {
    }
}

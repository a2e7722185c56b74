/*
 * Keeps the last screen of the navigation hierarchy as the selected one and reports it to a
 * ScreenCallback. setSelected stores the screen, then posts this object's run() through a
 * MainThreadRunner, so the report happens later and not inside the change notification.
 */
package app.info;

import app.screen.Screen;
import app.screen.ScreenCallback;
import app.screen.ScreenListener;
import app.util.MainThreadRunner;

import java.util.List;

public class SelectionTracker implements ScreenListener, Runnable {
    public Screen selected;
    public MainThreadRunner refresher = new MainThreadRunner(this);
    public ScreenCallback listener;

    public SelectionTracker(ScreenCallback listener) {
        this.listener = listener;
    }

    public final void setSelected(Screen screen) {
        this.selected = screen;
        refresher.post();
    }

    @Override
    public void onScreenChanged(boolean forward, Screen current, List<Screen> hierarchy) {
        // The selection changes only when the current screen has an enter animation and the
        // hierarchy is not empty.
        if (current.hasEnterAnimation() && !hierarchy.isEmpty()) {
            Screen last = hierarchy.get(hierarchy.size() - 1);
            setSelected(last);
        }
    }

    @Override
    public void run() {
        // Reads the field when run() executes, so a later setSelected before this point is the
        // value reported.
        listener.onScreenEvent(selected);

    }
}

/*
 * A FrameLayout that records in a public flag whether it is attached to a window. The flag is set
 * after the superclass attach callback and cleared after detach, and callers can read it.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AttachedFrameLayout extends FrameLayout {
    /**
     * False from construction until the first attach.
     */
    public boolean attached;

    public AttachedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }
}

/*
 * Holds the surface size and layout insets, and derives the content rectangle that the chart draws
 * in and that touches are normalized against. contentWidth is width - leftOffset - rightMargin,
 * and contentHeight is height - topOffset - bottomMargin. Each synchronized setter stores its
 * inset and reruns updateSize with the stored size. That sends the new frame to listeners at once,
 * even before a surface size is known, when width and height are still 0.
 */
package chart;

import java.util.ArrayList;

public class ChartState {

    public interface ChartFrameListener {
        void onFrameChanged(float left, float top, float w, float h);
    }

    public int width = 0;
    public int height = 0;
    public float contentWidth = 0;
    public float contentHeight = 0;
    public float leftOffset = 0;
    public float topOffset = 0;
    public float rightMargin = 0;
    public float bottomMargin = 0;

    public ArrayList<ChartFrameListener> listeners = new ArrayList<>();

    public void addListener(ChartFrameListener listener) {
        listeners.add(listener);
    }

    public float getContentWidth() {
        return contentWidth;
    }

    public float getContentHeight() {
        return contentHeight;
    }

    public float getLeftOffset() {
        return leftOffset;
    }

    public float getTopOffset() {
        return topOffset;
    }

    public synchronized void updateSize(int width, int height) {
        this.width = width;
        this.height = height;

        // For example, width 1080, leftOffset 0 and rightMargin 120 give contentWidth 960.
        contentWidth = this.width - leftOffset - rightMargin;
        contentHeight = this.height - topOffset - bottomMargin;

        // Listeners run on the caller's thread while the lock is held. This is the GL thread for
        // surface changes, or the setter's caller otherwise.
        for (ChartFrameListener listener : listeners) {
            listener.onFrameChanged(leftOffset, topOffset, contentWidth, contentHeight);
        }
    }

    public synchronized void setBottomMargin(float height) {
        bottomMargin = height;
        updateSize(this.width, this.height);
    }

    public synchronized void setRightMargin(float width) {
        rightMargin = width;
        updateSize(this.width, this.height);
    }

    public synchronized void setTopOffset(float offset) {
        topOffset = offset;
        updateSize(this.width, this.height);
    }
}

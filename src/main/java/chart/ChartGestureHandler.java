/*
 * Turns Android touch events into ChartWindow actions, with coordinates normalized to the content
 * area held in ChartState. Each event goes first to a ScaleGestureDetector. If a pinch is in
 * progress and the event was consumed, routing stops there. Otherwise the event goes to a
 * GestureDetector, and if that does not consume it, to onTouchUp, which reports finger release.
 * The scaling flag, set by ScaleListener, drives this routing. GestureListener's dragged flag
 * makes each scroll or fling end with one actionMoveEnded on release.
 */
package chart;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.quavenor.core.gl.ChartWindow;

public class ChartGestureHandler {

    public final ChartWindow chartWindow;
    public final ChartState chartState;

    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    public final GestureListener gestureListener;

    public boolean scaling = false;

    public ChartGestureHandler(Context context, ChartWindow chartWindow, ChartState chartState) {
        this.chartWindow = chartWindow;
        this.chartState = chartState;

        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press off, holding a finger still and then moving it still scrolls instead of
        // being taken as a long press.
        gestureDetector.setIsLongpressEnabled(false);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean result = scaleDetector.onTouchEvent(event);
        // During a pinch, this keeps onDown, onScroll and onFling from firing, so the chart does
        // not pan while it zooms.
        if (result && scaling) {
            return true;
        }

        // Because of the short-circuit, onTouchUp runs only when the detector leaves the event
        // unconsumed. When a fling consumes the up event, onFling calls onTouchUp itself.
        return gestureDetector.onTouchEvent(event) || gestureListener.onTouchUp(event);
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        public boolean dragged = false;

        @Override
        public boolean onDown(MotionEvent event) {
            // Normalized as (raw - offset) / content size. For example, x = 150 with leftOffset 50
            // and contentWidth 400 gives 0.25.
            chartWindow.actionTouchBegin((event.getX() - chartState.getLeftOffset()) / chartState.getContentWidth(), (event.getY() - chartState.getTopOffset()) / chartState.getContentHeight());
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            chartWindow.actionScale(2.0f);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Android reports scroll distances as previous point minus current point, in pixels.
            // Here they become fractions of the content size, with 0 passed as the third argument.
            chartWindow.actionMove(distanceX / chartState.getContentWidth(), distanceY / chartState.getContentHeight(), 0.0f);
            dragged = true;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only horizontal velocity is used: it is halved, negated and divided by content
            // width. For example, velocityX 800 with contentWidth 400 gives -1.0.
            chartWindow.actionMove(0.0f, 0.0f, (velocityX / 2) * -1 / chartState.getContentWidth());
            dragged = true;
            // The detector consumes the up event of a fling, so the release must be reported here.
            onTouchUp(e2);
            return true;
        }

        /**
         * Returns true only for ACTION_UP. If a drag happened, it first ends the move and clears
         * the flag, then reports the touch end in normalized coordinates.
         */
        public boolean onTouchUp(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (dragged) {
                    chartWindow.actionMoveEnded();
                    dragged = false;
                }

                chartWindow.actionTouchEnd((event.getX() - chartState.getLeftOffset()) / chartState.getContentWidth(), (event.getY() - chartState.getTopOffset()) / chartState.getContentHeight());
                return true;
            }
            return false;
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaling = true;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Only positive factors reach the window. A factor of 1.1, for example, scales by 1.1
            // on each callback.
            if (detector.getScaleFactor() > 0) {
                chartWindow.actionScale(detector.getScaleFactor());
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
        }
    }
}

/*
 * Connects a ChartWindow to a chart view's callbacks by building one ChartState shared by a
 * gesture handler and a GL renderer, then forwarding touch, draw and surface callbacks to them.
 * Drawing is switched off at construction. It is switched back on by a ConditionPoller that waits
 * for ChartLibrary to report it is initialized. ChartRenderer.onSurfaceCreated calls
 * ChartLibrary.init, so drawing comes back only after the surface exists. The margin and offset
 * setters go to ChartState, which recomputes the content frame and notifies the renderer.
 */
package chart;

import android.content.Context;
import android.view.MotionEvent;

import com.cytezo.chartview.ChartView;
import com.quavenor.core.gl.ChartLibrary;
import com.quavenor.core.gl.ChartWindow;

import app.util.ConditionPoller;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ChartController implements ChartView.ChartRenderer {

    public final ChartWindow chartWindow;
    public final ChartState chartState;

    public final ChartGestureHandler gestureHandler;
    public final ChartRenderer renderer;

    /**
     * On success the window is told it is unfolding and drawing is enabled. On timeout drawing
     * stays disabled, so a library that never initializes leaves the chart blank instead of
     * drawing.
     */
    public final ConditionPoller lifecycle = new ConditionPoller(new ConditionPoller.Condition() {
        @Override
        public boolean run() {
            return ChartLibrary.isInitialized();
        }
    }, new ConditionPoller.SuccessCallback() {
        @Override
        public void run() {
            chartWindow.onAppUnfolding();
            chartWindow.commonSetDrawEnabled(1);
        }
    }, new ConditionPoller.TimeoutCallback() {
        @Override
        public void run() {
            chartWindow.commonSetDrawEnabled(0);
        }
    });

    public ChartController(Context context, ChartWindow chartWindow) {
        this.chartWindow = chartWindow;
        // Keeps the window from drawing before the library is initialized. The lifecycle poller
        // lifts this once initialization is seen.
        this.chartWindow.commonSetDrawEnabled(0);

        // The state is created first because both the gesture handler and the renderer take it.
        // The renderer registers itself as a frame listener in its own constructor.
        this.chartState = new ChartState();
        this.gestureHandler = new ChartGestureHandler(context, chartWindow, chartState);
        this.renderer = new ChartRenderer(chartWindow, chartState);
    }

    public void setBottomMargin(float height) {
        chartState.setBottomMargin(height);
    }

    public void setRightMargin(float width) {
        chartState.setRightMargin(width);
    }

    public void setTopOffset(float offset) {
        chartState.setTopOffset(offset);
    }

    @Override
    public void pause() {
        // Pause and resume only drive the poller: expire here, run on resume, which re-checks
        // initialization before enabling drawing.
        lifecycle.expire();
    }

    @Override
    public boolean onTouch(MotionEvent e) {
        return gestureHandler.onTouchEvent(e);
    }

    @Override
    public void resume() {
        lifecycle.run();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        renderer.onDrawFrame(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        renderer.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        renderer.onSurfaceCreated(gl, config);
    }
}

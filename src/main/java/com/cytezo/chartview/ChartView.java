/*
 * GLSurfaceView for a ChartRenderer with an OpenGL ES 2 context from the shared EGL factory, 8-bit
 * RGBA and no depth or stencil buffers. The context is kept across pauses, and pause, resume and
 * touch events are forwarded to the renderer once one is set.
 */
package com.cytezo.chartview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.egl.SharedEglContextFactory;

public final class ChartView extends GLSurfaceView {

    public ChartRenderer renderer;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Skips GL setup in the layout editor preview.
        if (isInEditMode()) {
            return;
        }

        setEGLContextClientVersion(2);
        setEGLContextFactory(SharedEglContextFactory.getInstance());
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        setPreserveEGLContextOnPause(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (renderer != null) {
            renderer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (renderer != null) {
            renderer.resume();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (renderer == null) {
            return false;
        }
        // The renderer sees each touch first; the base view handles it only if the renderer
        // declines.
        return renderer.onTouch(ev) || super.onTouchEvent(ev);
    }

    /**
     * GLSurfaceView accepts setRenderer only once, so call this once per view; frames then render
     * continuously.
     */
    public void setController(ChartRenderer renderer) {
        this.renderer = renderer;
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public interface ChartRenderer extends GLSurfaceView.Renderer {
        void pause();
        void resume();
        boolean onTouch(MotionEvent ev);
    }
}

/*
 * Handles the GL surface callbacks for the chart and listens for frame changes from ChartState. On
 * surface creation it pushes the background color, a scale factor, time-scale bar padding and a
 * window setting, then initializes ChartLibrary. On surface changes it sets the view size and
 * updates ChartState, which recomputes the content frame and calls back onFrameChanged to set the
 * tab frame. Each frame draw delegates to commonUpdateAndRender.
 */
package chart;

import android.opengl.GLSurfaceView;

import com.quavenor.core.gl.ChartLibrary;
import com.quavenor.core.gl.ChartWindow;

import app.res.ChartDimenIds;
import app.resources.styles.ChartColors;
import app.services.UiUtils;
import app.util2.ChangeUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ChartRenderer implements GLSurfaceView.Renderer, ChartState.ChartFrameListener {

    public final ChartWindow chartWindow;
    public final ChartState chartState;

    public ChartRenderer(ChartWindow chartWindow, ChartState chartState) {
        this.chartWindow = chartWindow;
        this.chartState = chartState;

        // Registering here means every later ChartState.updateSize, including those from the
        // margin setters, reaches onFrameChanged.
        chartState.addListener(this);
    }

    @Override
    public void onFrameChanged(float left, float top, float w, float h) {
        chartWindow.tabSetFrame(left, top, w, h, 0.2f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        chartWindow.commonUpdateAndRender();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // A zero-sized surface is skipped, so the previous view size and content frame stay in
        // place.
        if (width != 0 && height != 0) {
            chartWindow.commonSetViewWidthAndHeight(width, height);
            chartState.updateSize(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Get settings
        int backgroundColor = ChangeUtil.argbToRgba(UiUtils.getColor(ChartColors.chartBackground));
        // The dimension is divided by 200. A dimension of 400, for example, gives a factor of 2.0.
        float scaleFactor = UiUtils.getDimension(ChartDimenIds.chartScaleBaseId) / 200.0f;
        chartWindow.commonSetViewBackgroundColor(backgroundColor);
        chartWindow.commonSetScaleFactor(scaleFactor);
        chartWindow.setTimeScaleBarXOffsetAndPadding(0, 0, UiUtils.getDimension(ChartDimenIds.timeScalePaddingId),
                0);
        chartWindow.workaroundNexusFlickeringEnable();

        // Init chart library
        ChartLibrary.init(UiUtils.getContext());
    }
}

package com.cytezo.views.timerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cytezo.R;

import app.radial.RadialLayout;

/**
 * Countdown ring of short radial strokes; the strokes of the time already passed fade out.
 */
public class TimerView extends View {

    public static final int SEGMENTS = 36;

    public final RadialLayout layout = new RadialLayout(SEGMENTS);
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getColor(R.color.accent));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Redraws with the new alphas; the ring only changes once invalidate schedules onDraw.
     */
    public void setTime(long remaining, long total) {
        layout.updateAlphas(remaining, total);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The shorter side sizes the ring, so it fits a non-square view; for a 360 px side the
        // stroke width below is π·360/36/2 ≈ 15.7 px.
        int size = Math.min(w, h);
        layout.layoutRects(size, size / 3.0);
        // About half of each segment's share of the circle
        paint.setStrokeWidth((float) (Math.PI * size / SEGMENTS / 2));
    }

    /**
     * Each rect holds one stroke's ends: (left, top) on the outer edge, (right, bottom) inside.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Returns at the first null rect, so no stroke after it is drawn either.
        for (int i = 0; i < SEGMENTS; i++) {
            RectF stroke = layout.rects[i];
            if (stroke == null) {
                return;
            }
            // The paint is shared, so each stroke sets its own alpha again.
            paint.setAlpha(layout.alphas[i]);
            canvas.drawLine(stroke.left, stroke.top, stroke.right, stroke.bottom, paint);
        }
    }
}

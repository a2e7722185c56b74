/*
 * LinearLayout that clips its children to a rounded rectangle. The corner radius comes from an XML
 * attribute in pixels. onSizeChanged rebuilds the clip path to match the view's size, and
 * dispatchDraw applies it only while the children are drawn.
 */
package com.cytezo.androidutils.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.resources.styles.StyleableIndexes;

public class RoundedLinearLayout extends LinearLayout {

    public Path clipPath = new Path();
    public RectF bounds = new RectF();
    public float cornerRadius = 0f;

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIndexes.roundedLinearLayoutAttrs, 0, 0);
        try {
            cornerRadius = array.getDimensionPixelSize(StyleableIndexes.cornerRadiusIndex, 0);
        } finally {
            array.recycle();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Saving and restoring limits the clip to child drawing, so the background drawn earlier
        // in draw is not clipped.
        int count = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Reset first so a resize replaces the old rectangle instead of adding a second one to the
        // path.
        clipPath.reset();
        bounds.set(0, 0, w, h);
        // A radius of 0 makes the clip a plain rectangle the size of the view.
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }

}

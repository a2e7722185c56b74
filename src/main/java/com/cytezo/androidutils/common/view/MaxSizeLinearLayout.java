/*
 * LinearLayout that caps its measured size. maxWidth and maxHeight are read from XML attributes in
 * pixels and default to 0. onMeasure passes them with the parent's measure specs to
 * MeasureSpecUtil.computeMeasuredSize and measures the children with the x and y values it returns
 * as specs.
 */
package com.cytezo.androidutils.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.resources.styles.StyleableIndexes;

import app.ui.BoundedView;
import app.ui.MeasureSpecUtil;

public class MaxSizeLinearLayout extends LinearLayout implements BoundedView {

    public int maxWidth = 0;
    public int maxHeight = 0;

    public MaxSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIndexes.maxSizeLinearLayoutAttrs, 0, 0);
        try {
            maxWidth = array.getDimensionPixelSize(StyleableIndexes.mslMaxWidthIndex, 0);
            maxHeight = array.getDimensionPixelSize(StyleableIndexes.mslMaxHeightIndex, 0);
        } finally {
            // recycle in finally releases the TypedArray even when reading a dimension throws.
            array.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Point size = measureWithinLimits(maxHeight, maxWidth, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(size.x, size.y);
    }

    /**
     * Parameters come height first, but computeMeasuredSize takes width first; the call puts them
     * back in that order.
     */
    public Point measureWithinLimits(int maxHeight, int maxWidth, int viewWidthSpec, int viewHeightSpec) {
        return MeasureSpecUtil.computeMeasuredSize(this, maxWidth, maxHeight, viewWidthSpec, viewHeightSpec);
    }
}

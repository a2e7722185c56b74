/*
 * Plain View that caps its measured size. maxWidth and maxHeight come from XML attributes in
 * pixels and default to 0. onMeasure passes them with the incoming specs to
 * MeasureSpecUtil.computeMeasuredSize and measures with the x and y it returns.
 */
package com.cytezo.androidutils.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import app.resources.styles.StyleableIndexes;

import app.ui.BoundedView;
import app.ui.MeasureSpecUtil;

public class MaxSizeView extends View implements BoundedView {

    public int maxWidth = 0;
    public int maxHeight = 0;

    public MaxSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIndexes.maxSizeViewAttrs, 0, 0);
        try {
            maxWidth = array.getDimensionPixelSize(StyleableIndexes.msvMaxWidthIndex, 0);
            maxHeight = array.getDimensionPixelSize(StyleableIndexes.msvMaxHeightIndex, 0);
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            array.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Point size = measureWithinLimits(maxHeight, maxWidth, widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(size.x, size.y);
    }

    /**
     * Takes height before width, and the call passes them in the utility's width-first order.
     */
    public Point measureWithinLimits(int maxHeight, int maxWidth, int viewWidthSpec, int viewHeightSpec) {
        return MeasureSpecUtil.computeMeasuredSize(this, maxWidth, maxHeight, viewWidthSpec, viewHeightSpec);
    }
}

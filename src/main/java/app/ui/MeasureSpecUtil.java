/*
 * Limits width and height measure specs to optional maxima, keeping each spec's mode. It returns
 * the two specs packed into a Point, with x as the width spec and y as the height spec.
 */
package app.ui;

import android.graphics.Point;
import android.view.View;

public final class MeasureSpecUtil {

    public static Point computeMeasuredSize(BoundedView view, int maxWidth, int maxHeight, int widthMeasureSpec, int heightMeasureSpec) {
        int currentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // A maximum of zero or less means no limit. For example, max 300 with an AT_MOST 500 spec
        // gives AT_MOST 300, while a 200 spec stays unchanged.
        int width = maxWidth <= 0 || maxWidth >= currentWidth
                ? widthMeasureSpec
                : View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.getMode(widthMeasureSpec));
        int currentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int height = maxHeight <= 0 || maxHeight >= currentHeight
                ? heightMeasureSpec
                : View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.getMode(heightMeasureSpec));
        return new Point(width, height);
    }

}

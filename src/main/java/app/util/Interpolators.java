/*
 * Keeps one shared instance of each of five platform animation interpolators, built once in the
 * static initializer so code can reuse them rather than allocate new ones. The public constructor
 * makes an object with no state of its own.
 */
package app.util;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class Interpolators {
    public static final Interpolator accelerate;
    public static final Interpolator accelerateDecelerate;
    public static final Interpolator bounce;
    public static final Interpolator decelerate;
    public static final Interpolator linear;

    static {
        linear = new LinearInterpolator();
        bounce = new BounceInterpolator();
        accelerateDecelerate = new AccelerateDecelerateInterpolator();
        accelerate = new AccelerateInterpolator();
        decelerate = new DecelerateInterpolator();
    }

    public Interpolators() {
    }
}

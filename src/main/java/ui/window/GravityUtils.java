package ui.window;

import android.view.Gravity;

public class GravityUtils {
    // Helper method to get the corresponding absolute gravity
    public static int absoluteGravity(int gravity, int layoutDirection) {
        // Turns START/END into LEFT/RIGHT for the given layout direction.
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }
}

package ui.lanterel;

import app.screen.Screen;
import app.screen.ScreenNavigator;

/**
 * Helper for switching between screens opened from the side tabs.
 */
public class NavigationHelper {

    // Tapping the tab of the screen on top closes it; otherwise the top screen is swapped
    public static void navigate(ScreenNavigator navigator, Screen next) {
        // With only the root screen on the stack, the tab screen is pushed and nothing is replaced
        // or popped.
        if (navigator.getScreens().size() == 1) {
            navigator.push(next);
        } else if (navigator.top().getClass() == next.getClass()) {
            navigator.goBack();
        } else {
            navigator.replace(navigator.top(), next);
        }
    }
}

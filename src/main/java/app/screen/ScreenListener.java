package app.screen;

import java.util.List;

/**
 * Callback for screen addition and removal
 */
public interface ScreenListener {

    /**
     * shown is true on addition and false on removal; screens is the current stack.
     */
    void onScreenChanged(boolean shown, Screen screen, List<Screen> screens);

}

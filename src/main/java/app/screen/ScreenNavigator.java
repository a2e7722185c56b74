package app.screen;

import java.util.List;

/**
 * Collection of screens and navigation actions
 */
public interface ScreenNavigator {

    /**
     * Screens in order, with the top screen last.
     */
    List<Screen> getScreens();

    void goBack();

    void replace(Screen screen, Screen withScreen);

    void push(Screen screen);

    Screen top();

    void pop(Screen screen);

}

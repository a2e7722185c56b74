/*
 * A screen that answers false to both animation queries, which Screen answers true.
 */
package app.screen;

public abstract class OverlayScreen extends Screen {

    @Override
    public boolean hasEnterAnimation() {
        return false;
    }

    @Override
    public boolean hasExitAnimation() {
        return false;
    }
}

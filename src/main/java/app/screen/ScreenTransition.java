/*
 * Supplies the enter and exit animators that Screen targets at its view; a null result, which NONE
 * always gives, means no animation.
 */
package app.screen;

import android.animation.Animator;

public interface ScreenTransition {

    Animator createEnterAnimator();

    Animator createExitAnimator();

    ScreenTransition NONE = new ScreenTransition() {

        @Override
        public Animator createEnterAnimator() {
            return null;
        }

        @Override
        public Animator createExitAnimator() {
            return null;
        }
    };
}

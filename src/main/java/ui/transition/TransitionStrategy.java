package ui.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * Strategy interface for view transition animations
 */
public interface TransitionStrategy {
    /**
     * Create the animator for the view that gets hidden
     * @param fromView View being shown
     * @param toView View being hidden
     * @return Animator for the transition
     */
    Animator createEnterAnimator(View fromView, View toView);

    /**
     * Create the animator for the view that gets shown (the first argument)
     */
    Animator createExitAnimator(View fromView, View toView);
    /**
     * Prepare the shown view (the first argument) before animation starts
     * (e.g., set initial alpha, position, etc.)
     */
    void prepareEnter(View fromView, View toView);

    /**
     * Set interpolator and other animator properties
     */
    void configureSet(AnimatorSet animatorSet);
}

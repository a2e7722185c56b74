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
     * @param shownView View being shown
     * @param hiddenView View being hidden
     * @return Animator for the transition
     */
    Animator createHideAnimator(View shownView, View hiddenView);

    /**
     * Create the animator for the view that gets shown (the first argument)
     */
    Animator createShowAnimator(View shownView, View hiddenView);
    /**
     * Prepare the shown view (the first argument) before animation starts
     * (e.g., set initial alpha, position, etc.)
     */
    void prepareShow(View shownView, View hiddenView);

    /**
     * Set interpolator and other animator properties
     */
    void configureSet(AnimatorSet animatorSet);
}

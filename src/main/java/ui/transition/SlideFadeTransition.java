/*
 * Animates a swap between two views and treats one anchor view apart: the anchor slides by its own
 * height and fades, while any other view fades and shrinks slightly in place. prepareShow must run
 * before createShowAnimator so the anchor starts hidden and offset; other views start from
 * whatever alpha and scale they were left at.
 */
package ui.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import app.util.Interpolators;

public class SlideFadeTransition implements TransitionStrategy {
    public final View anchorView;

    public SlideFadeTransition(View anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    public Animator createHideAnimator(View shownView, View hiddenView) {
        Animator animator;

        // The anchor ends its own height lower, e.g. a 200 px tall view moves to translationY 200;
        // before layout the height is 0 and only alpha changes.
        if (hiddenView == anchorView) {
            // Slide down and fade out
            animator = ObjectAnimator.ofPropertyValuesHolder(
                    hiddenView,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0f),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, hiddenView.getHeight())
            );
            animator.setInterpolator(Interpolators.accelerate);
        } else {
            // Fade out while scaling down
            animator = ObjectAnimator.ofPropertyValuesHolder(
                    hiddenView,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0f),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0.95f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.95f)
            );
            animator.setInterpolator(Interpolators.accelerateDecelerate);
        }

        // A non-anchor view left at alpha 0 and scale 0.95 is brought back by the else branch of
        // createShowAnimator.
        return animator;
    }

    @Override
    public Animator createShowAnimator(View shownView, View hiddenView) {
        Animator animator;

        // A shown anchor returns from the offset that prepareShow set to translation 0.
        if (shownView == anchorView) {
            // Slide up and fade in
            animator = ObjectAnimator.ofPropertyValuesHolder(
                    shownView,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1f),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f)
            );
            animator.setInterpolator(Interpolators.decelerate);
        } else {
            // Fade in while scaling back to full size
            animator = ObjectAnimator.ofPropertyValuesHolder(
                    shownView,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f)
            );
            animator.setInterpolator(Interpolators.accelerateDecelerate);
        }

        return animator;
    }

    @Override
    public void prepareShow(View shownView, View hiddenView) {
        // Set initial state for slide up
        if (shownView == anchorView) {
            shownView.setAlpha(0f);
            // Starts the anchor one height below its place, matching where the hide animation
            // leaves it.
            shownView.setTranslationY(shownView.getHeight());
        }
    }

    @Override
    public void configureSet(AnimatorSet animatorSet) {
        // Applies one interpolator to the set as a whole.
        animatorSet.setInterpolator(Interpolators.accelerateDecelerate);
    }
}

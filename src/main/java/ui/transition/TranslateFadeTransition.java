/*
 * Swaps two views by fading them and shifting them vertically by one fixed distance, with no view
 * handled differently.
 */
package ui.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import app.util.Interpolators;

public class TranslateFadeTransition implements TransitionStrategy {
    public final float translationDistance;

    public TranslateFadeTransition(float translationDistance) {
        this.translationDistance = translationDistance;
    }

    @Override
    public Animator createHideAnimator(View shownView, View hiddenView) {
        // The hidden view fades out while moving to translationDistance; with 48 it ends 48 px
        // below its place, a negative value moves it up, and 0 gives a plain crossfade.
        return ObjectAnimator.ofPropertyValuesHolder(
                hiddenView,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, translationDistance)
        );
    }

    @Override
    public Animator createShowAnimator(View shownView, View hiddenView) {
        return ObjectAnimator.ofPropertyValuesHolder(
                shownView,
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f)
        );
    }

    @Override
    public void prepareShow(View shownView, View hiddenView) {
        // Set initial state for slide up
        shownView.setTranslationY(translationDistance);
        // Puts the shown view where createHideAnimator leaves a hidden one, so createShowAnimator
        // animates from that offset back to 0.
        shownView.setAlpha(0f);
    }

    @Override
    public void configureSet(AnimatorSet animatorSet) {
        animatorSet.setInterpolator(Interpolators.accelerateDecelerate);
    }
}

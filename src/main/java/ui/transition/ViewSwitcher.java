package ui.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * Shows one view from a fixed set and animates any other visible view out; the hidden view is set
 * to GONE only when the animation ends.
 */
public final class ViewSwitcher {
    public final View[] views;
    public final TransitionStrategy transition;
    public AnimatorSet currentAnimator;
    public View shownView;
    public Runnable endAction;
    public View hiddenView;

    /**
     * Uses TranslateFadeTransition with the given distance.
     */
    public ViewSwitcher(float translationDistance, View... views) {
        this(new TranslateFadeTransition(translationDistance), views);
    }

    public ViewSwitcher(TransitionStrategy transition, View... views) {
        this.views = views;
        // A null strategy falls back to a cross-fade with no movement.
        this.transition = transition != null ? transition : new TranslateFadeTransition(0f);
    }

    public void cancelAnimation() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
    }

    public boolean isShowing(View view) {
        // True for a visible view that is not the one currently being hidden.
        return view.getVisibility() == View.VISIBLE && view != hiddenView;
    }

    /**
     * Recomputes shownView and hiddenView. If several other views are visible, only the last one in
     * the array becomes hiddenView; the rest stay visible.
     */
    public final boolean updateViews(View viewToShow) {
        shownView = null;
        hiddenView = null;
        boolean found = false;

        for (View view : views) {
            if (view == viewToShow) {
                shownView = view;
                found = true;
            } else if (view.getVisibility() == View.VISIBLE) {
                hiddenView = view;
            }
        }

        return found;
    }

    public void setEndAction(Runnable endAction) {
        this.endAction = endAction;
    }

    public void show(View viewToShow) {
        // Cancelling first runs the old end listener, which hides the old hiddenView before the
        // fields are overwritten.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        // A view that is not in the set changes nothing but the two fields.
        if (!updateViews(viewToShow)) {
            return;
        }

        currentAnimator = new AnimatorSet();

        // Make the new view visible
        shownView.setVisibility(View.VISIBLE);

        // Prepare animations
        transition.prepareShow(shownView, hiddenView);

        // Animate the new view in
        AnimatorSet.Builder setBuilder = currentAnimator.play(
                transition.createShowAnimator(shownView, hiddenView)
        );

        // Animate the old view out
        if (hiddenView != null) {
            setBuilder.with(transition.createHideAnimator(shownView, hiddenView));

            // Add listener to hide old view when animation completes
            currentAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reads the field when the animation ends, so a later show() that changed it
                    // decides which view is hidden.
                    getHiddenView(ViewSwitcher.this).setVisibility(View.GONE);
                    if (getEndAction(ViewSwitcher.this) != null) {
                        getEndAction(ViewSwitcher.this).run();
                    }
                }
            });
        }

        // Apply custom configuration
        transition.configureSet(currentAnimator);

        currentAnimator.start();
    }

    // Accessors used by the animation listener
    public static View getHiddenView(ViewSwitcher switcher) {
        return switcher.hiddenView;
    }

    public static Runnable getEndAction(ViewSwitcher switcher) {
        return switcher.endAction;
    }
}

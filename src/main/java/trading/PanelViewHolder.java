/*
 * Inflates the options panel layout into a container, finds its views and owns the row that shows
 * quotes and trade buttons. The row is either a plain BalanceRowViewImpl or an
 * ExtendedBalanceRowViewImpl. showPlainView and showExtendedView swap it through transitionTo only
 * when the wanted type differs from the current one. A swap points stateView at the new row at
 * once, animates from the old root view to the new one, and when the animation ends removes the
 * first child of the controls container.
 */
package trading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.placeholder.PlaceholderView;
import app.placeholder.PlaceholderViewImpl;
import res.ItemLayoutIds;
import res.ItemViewIds;
import app.resources.styles.DimenIds;
import app.rows.BalanceRowView;
import app.rows.BalanceRowViewImpl;
import app.rows.ExtendedBalanceRowViewImpl;
import app.services.UiUtils;

import ui.transition.ViewSwitcher;

public class PanelViewHolder {
    // views

    /** countdown placeholder.*/
    public final PlaceholderView placeholderView;
    /** Root panel layout.*/
    public final ViewGroup root;
    /** entry timer text view.*/
    public final TextView timerText;
    /** view animation controller.*/
    public ViewSwitcher animator;
    /** expiration and amount buttons.*/
    public final View expiryButton, amountButton;
    /** trade setup view.*/
    public BalanceRowView stateView;
    /** trade amount text.*/
    public final TextView amountText;
    /** trade expiration button.*/
    public final TextView expiryText;
    /** progress and state layout.*/
    public final ViewGroup contentContainer;
    /** state and trade views container.*/
    public final ViewGroup controlsContainer;
    /** callback for action buttons.*/
    public OptionsPanelPresenter.PanelActions callbacks;

    public PanelViewHolder(View root, LayoutInflater inflater, OptionsPanelPresenter.PanelActions callbacks) {
        this.root = (ViewGroup) root;
        this.contentContainer = root.findViewById(ItemViewIds.contentContainer);
        this.controlsContainer = root.findViewById(ItemViewIds.controlsContainer);

        this.expiryButton = root.findViewById(ItemViewIds.primaryButton);
        this.amountButton = root.findViewById(ItemViewIds.secondaryButton);

        this.amountText = root.findViewById(ItemViewIds.amountText);
        this.expiryText = root.findViewById(ItemViewIds.expiryText);
        this.timerText = root.findViewById(ItemViewIds.timerText);
        // Starts with the plain row, matching showPlainView's early return.
        this.stateView = new BalanceRowViewImpl(controlsContainer, callbacks);
        this.placeholderView = new PlaceholderViewImpl(contentContainer, callbacks);

        this.callbacks = callbacks;
    }

    public static PanelViewHolder create(LayoutInflater inflater, ViewGroup container, OptionsPanelPresenter.PanelActions callbacks) {
        // Inflated without attaching to the container, then added to it explicitly.
        final View root = inflater.inflate(ItemLayoutIds.optionsPanel, container, false);
        container.addView(root);

        return new PanelViewHolder(root, inflater, callbacks);
    }

    private void clearContainer() {
        controlsContainer.removeViewAt(0);
    }

    public void showPlainView() {
        // Already plain: no new row is built and no animation runs.
        if (stateView instanceof BalanceRowViewImpl) return;

        final BalanceRowView oldView = this.stateView;
        final BalanceRowView newView = new BalanceRowViewImpl(controlsContainer, callbacks);

        transitionTo(oldView, newView);
    }

    public void showExtendedView() {
        if (stateView instanceof ExtendedBalanceRowViewImpl) return;

        final BalanceRowView oldView = this.stateView;
        final BalanceRowView newView = new ExtendedBalanceRowViewImpl(controlsContainer, callbacks);

        transitionTo(oldView, newView);
    }

    public final void transitionTo(BalanceRowView fromRow, BalanceRowView toRow) {
        // stateView changes before the animation starts, so quote updates during it go to the
        // incoming row.
        this.stateView = toRow;

        final View oldView = fromRow.getRootView();
        final View newView = toRow.getRootView();

        // A running switch is cancelled before the next one starts, so quick type changes do not
        // leave two animators acting on the container.
        if (animator != null) { animator.cancelAnimation(); }

        animator = new ViewSwitcher(UiUtils.getDimension(DimenIds.switchOffset), new View[] { oldView, newView });
        // When the animation ends, the first child of controlsContainer is removed, so the
        // outgoing row must be that child by then.
        animator.setEndAction(this::clearContainer);
        animator.show(newView);
    }

}

/*
 * Switches a parent view between its content view and a placeholder ViewStub with a slide-and-fade
 * ViewSwitcher. When the stub inflates, its listener looks up the message view and wires the retry
 * button to renew expiration through the panel actions. Until that inflation, messageView is null
 * and setMessage has no effect. A message given before inflation is not kept for later.
 */
package app.placeholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import ui.transition.SlideFadeTransition;
import ui.transition.ViewSwitcher;

import res.ItemViewIds;

import trading.OptionsPanelPresenter;

import app.ui.DelegatingClickListener;

public class PlaceholderViewImpl implements PlaceholderView {

	public final View contentView;
	public final ViewStub stub;
	public final ViewSwitcher visibilityController;

	public TextView messageView;

	/**
	 * Constructor
	 * @param parentView Parent view
	 */
	public PlaceholderViewImpl(View parentView, final OptionsPanelPresenter.PanelActions stubActions) {
		this.contentView = parentView.findViewById(ItemViewIds.placeholderContent);
		// Both ids must resolve inside parentView. The stub is used straight away by the listener
		// and the transition.
		this.stub = parentView.findViewById(ItemViewIds.placeholderStub);

		// The listener is registered before the switcher is built, so it is in place whenever the
		// stub is inflated.
		stub.setOnInflateListener((viewStub, inflated) -> onStubInflated(stubActions, viewStub, inflated));
		// The array names the two views the switcher toggles; show and isShowing are called with
		// one of them.
		visibilityController = new ViewSwitcher(new SlideFadeTransition(stub), new View[]{contentView, stub});
	}

	/**
	 * Retrying renews the expiration through the panel actions.
	 */
	public static void onRetryClicked(OptionsPanelPresenter.PanelActions stubActions, View v) {
		stubActions.renewExpiration();
	}

	private void onStubInflated(final OptionsPanelPresenter.PanelActions stubActions, ViewStub viewStub, View inflatedView) {
		// This is the only place messageView is set.
		messageView = inflatedView.findViewById(ItemViewIds.placeholderMessage);

		View retryButton = inflatedView.findViewById(ItemViewIds.placeholderButton);
		retryButton.setOnClickListener(new DelegatingClickListener(v -> onRetryClicked(stubActions, v)));
	}

	@Override
	public boolean isVisible() {
		return visibilityController.isShowing(stub);
	}

	@Override
	public void showStub() {
		visibilityController.show(stub);
	}

	@Override
	public void setMessage(CharSequence message) {
		// This guard covers the time before the stub has inflated.
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	@Override
	public void showContent() {
		visibilityController.show(contentView);
	}

}

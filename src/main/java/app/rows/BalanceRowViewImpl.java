package app.rows;

import account.AccountState;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytezo.core.api.account.AmountFormatter;

import app.ui.DelegatingClickListener;
import app.util2.StringUtil;
import app.util2.ViewAnimUtil;

import trading.OptionsPanelPresenter;

/**
 * Simple row; updateQuote and hideDetails do nothing because it has no secondary fields.
 */
public final class BalanceRowViewImpl implements BalanceRowView {

	public RowBinding binding;

	public BalanceRowViewImpl(ViewGroup itemsParent, final OptionsPanelPresenter.PanelActions panelActions) {
		this.binding = RowBinding.inflate(LayoutInflater.from(itemsParent.getContext()), itemsParent);

		// The negative button is wired to submitTrade(true) and the positive button to
		// submitTrade(false).
		binding.negativeButton.setOnClickListener(new DelegatingClickListener(v -> onPositiveClicked(panelActions, v)));
		binding.positiveButton.setOnClickListener(new DelegatingClickListener(v -> onNegativeClicked(panelActions, v)));
	}

	public static void onPositiveClicked(OptionsPanelPresenter.PanelActions panelActions, View view) {
		panelActions.submitTrade(true);
	}
	public static void onNegativeClicked(OptionsPanelPresenter.PanelActions panelActions, View view) {
		panelActions.submitTrade(false);
	}

	@Override
	public void updateQuote(double amount, int percent) {

	}


	@Override
	public void hideContent() {
		// hideContent, showLoading and showError only restore and enable buttons.
		ViewAnimUtil.restoreAndEnable(binding.positiveButton);
		ViewAnimUtil.restoreAndEnable(binding.negativeButton);
	}

	@Override
	public void showLoading() {
		ViewAnimUtil.restoreAndEnable(binding.negativeButton);
	}

	@Override
	public void hideLoading() {
		ViewAnimUtil.dimAndDisable(binding.positiveButton);
	}

	@Override
	public void showError() {
		ViewAnimUtil.restoreAndEnable(binding.positiveButton);
	}

	@Override
	public View getRootView() {
		return binding.content;
	}

	@Override
	public void setQuote(double amount, int percent) {
		binding.titleView.setText(StringUtil.formatIntPercent(percent));
		binding.amountView.setText(AmountFormatter.formatCompact(
				AmountFormatter.getMask(AccountState.getCurrentCurrency()),
				amount));
	}

	@Override
	public void hideActions() {
		// hideActions dims only the negative button.
		ViewAnimUtil.dimAndDisable(binding.negativeButton);
	}

	@Override
	public void clearValues() {
		binding.amountView.setText("");
		binding.titleView.setText("");
	}

	@Override
	public void hideDetails() {

	}

	@Override
	public void showActions() {
		// showActions dims and disables both buttons.
		ViewAnimUtil.dimAndDisable(binding.positiveButton);
		ViewAnimUtil.dimAndDisable(binding.negativeButton);
	}
}

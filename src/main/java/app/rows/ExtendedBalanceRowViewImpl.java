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
 * Row with secondary subtitle and amount fields in addition to the main ones.
 */
public final class ExtendedBalanceRowViewImpl implements BalanceRowView {

	public ExtendedRowBinding binding;

	public ExtendedBalanceRowViewImpl(ViewGroup itemsParent, final OptionsPanelPresenter.PanelActions panelActions) {
		this.binding = ExtendedRowBinding.inflate(LayoutInflater.from(itemsParent.getContext()), itemsParent);

		// Same wiring as the simple row: the negative button calls submitTrade(true) and the
		// positive one submitTrade(false).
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
		// The secondary quote uses the same percent and amount formatting as setQuote.
		binding.subtitleView.setText(StringUtil.formatIntPercent(percent));
		binding.subamountView.setText(AmountFormatter.formatCompact(
				AmountFormatter.getMask(AccountState.getCurrentCurrency()),
				amount));
	}


	@Override
	public void hideContent() {
		// Button states match the simple row, so both rows react the same way to state changes.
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
		// Only the negative button is dimmed and disabled here.
		ViewAnimUtil.dimAndDisable(binding.negativeButton);
	}

	@Override
	public void clearValues() {
		// Clears only the main values; the secondary ones stay shown.
		binding.titleView.setText("");
		binding.amountView.setText("");
	}

	@Override
	public void hideDetails() {
		// Clears only the secondary text; the main values stay shown.
		binding.subtitleView.setText("");
		binding.subamountView.setText("");
	}

	@Override
	public void showActions() {
		ViewAnimUtil.dimAndDisable(binding.positiveButton);
		ViewAnimUtil.dimAndDisable(binding.negativeButton);
	}
}

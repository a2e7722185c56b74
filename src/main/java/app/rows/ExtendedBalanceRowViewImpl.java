/*
 * Backs a balance row that shows a main quote and a secondary quote. Each quote is an integer
 * percent over a compact amount, formatted with the mask of the account currency current at call
 * time. The constructor inflates the row, appends it to the parent and wires the buttons to
 * submitTrade. Main and secondary fields are set and cleared separately, so clearValues leaves the
 * secondary quote visible and clearSecondaryQuote leaves the main one.
 */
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

public final class ExtendedBalanceRowViewImpl implements BalanceRowView {

	public ExtendedRowBinding binding;

	public ExtendedBalanceRowViewImpl(ViewGroup itemsParent, final OptionsPanelPresenter.PanelActions panelActions) {
		// Each construction appends one more row to itemsParent.
		this.binding = ExtendedRowBinding.inflate(LayoutInflater.from(itemsParent.getContext()), itemsParent);

		// Same wiring as the simple row: the call button calls submitTrade(true) and the
		// put one submitTrade(false).
		binding.callButton.setOnClickListener(new DelegatingClickListener(v -> onCallClicked(panelActions, v)));
		binding.putButton.setOnClickListener(new DelegatingClickListener(v -> onPutClicked(panelActions, v)));
	}

	public static void onCallClicked(OptionsPanelPresenter.PanelActions panelActions, View view) {
		panelActions.submitTrade(true);
	}
	public static void onPutClicked(OptionsPanelPresenter.PanelActions panelActions, View view) {
		panelActions.submitTrade(false);
	}

	@Override
	public void setSecondaryQuote(double amount, int percent) {
		// This uses the same formatting as setQuote, written to the subtitle and subamount views.
		binding.subtitleView.setText(StringUtil.formatIntPercent(percent));
		binding.subamountView.setText(AmountFormatter.formatCompact(
				AmountFormatter.getMask(AccountState.getCurrentCurrency()),
				amount));
	}


	@Override
	public void enableButtons() {
		// Each button is restored on its own, whatever its current state.
		ViewAnimUtil.restoreAndEnable(binding.putButton);
		ViewAnimUtil.restoreAndEnable(binding.callButton);
	}

	@Override
	public void enableCall() {
		// The put button is left untouched.
		ViewAnimUtil.restoreAndEnable(binding.callButton);
	}

	@Override
	public void disablePut() {
		ViewAnimUtil.dimAndDisable(binding.putButton);
	}

	@Override
	public void enablePut() {
		// The call button is left untouched.
		ViewAnimUtil.restoreAndEnable(binding.putButton);
	}

	@Override
	public View getRootView() {
		// This is the inner content view, not binding.root.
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
	public void disableCall() {
		// Only the call button is dimmed and disabled here.
		ViewAnimUtil.dimAndDisable(binding.callButton);
	}

	@Override
	public void clearValues() {
		// Only the main quote is cleared, and button states stay as they are.
		binding.titleView.setText("");
		binding.amountView.setText("");
	}

	@Override
	public void clearSecondaryQuote() {
		// The main title and amount stay as they are.
		binding.subtitleView.setText("");
		binding.subamountView.setText("");
	}

	@Override
	public void disableButtons() {
		// Both buttons are dimmed and disabled whatever their current state.
		ViewAnimUtil.dimAndDisable(binding.putButton);
		ViewAnimUtil.dimAndDisable(binding.callButton);
	}
}

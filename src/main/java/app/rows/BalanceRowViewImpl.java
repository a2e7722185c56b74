/*
 * Backs a balance row with one title and one amount. The constructor inflates the row into the
 * given parent and sends call and put clicks to the panel actions. A quote shows its percent as
 * the title over a compact amount. The amount mask is read from AccountState.getCurrentCurrency on
 * each setQuote, so a currency change appears only on the next quote.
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

/**
 * Simple row; the secondary quote calls do nothing because it has no secondary fields.
 */
public final class BalanceRowViewImpl implements BalanceRowView {

	public RowBinding binding;

	public BalanceRowViewImpl(ViewGroup itemsParent, final OptionsPanelPresenter.PanelActions panelActions) {
		// RowBinding.inflate appends the row to itemsParent, so each new instance adds one more
		// row.
		this.binding = RowBinding.inflate(LayoutInflater.from(itemsParent.getContext()), itemsParent);

		// The call button is wired to submitTrade(true) and the put button to
		// submitTrade(false).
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

	}


	@Override
	public void enableButtons() {
		// enableButtons, enableCall and enablePut only restore and enable buttons.
		ViewAnimUtil.restoreAndEnable(binding.putButton);
		ViewAnimUtil.restoreAndEnable(binding.callButton);
	}

	@Override
	public void enableCall() {
		// Only the call button changes; the put button keeps whatever state it had.
		ViewAnimUtil.restoreAndEnable(binding.callButton);
	}

	@Override
	public void disablePut() {
		ViewAnimUtil.dimAndDisable(binding.putButton);
	}

	@Override
	public void enablePut() {
		// Only the put button is restored; the call button is left as it is.
		ViewAnimUtil.restoreAndEnable(binding.putButton);
	}

	@Override
	public View getRootView() {
		// This returns the content view found inside the row, not the outer root that was added to
		// the parent.
		return binding.content;
	}

	@Override
	public void setQuote(double amount, int percent) {
		binding.titleView.setText(StringUtil.formatIntPercent(percent));
		// formatCompact takes the mask for the current currency, looked up again on every call.
		binding.amountView.setText(AmountFormatter.formatCompact(
				AmountFormatter.getMask(AccountState.getCurrentCurrency()),
				amount));
	}

	@Override
	public void disableCall() {
		// disableCall dims only the call button.
		ViewAnimUtil.dimAndDisable(binding.callButton);
	}

	@Override
	public void clearValues() {
		// Only the text is emptied; the buttons keep their enabled or dimmed state.
		binding.amountView.setText("");
		binding.titleView.setText("");
	}

	@Override
	public void clearSecondaryQuote() {

	}

	@Override
	public void disableButtons() {
		// disableButtons dims and disables both buttons.
		ViewAnimUtil.dimAndDisable(binding.putButton);
		ViewAnimUtil.dimAndDisable(binding.callButton);
	}
}

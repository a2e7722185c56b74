package app.rows;

import android.view.View;

/**
 * Row showing a main quote and a secondary quote with trade actions.
 */
public interface BalanceRowView {
	/**
	 * Update secondary percent and amount
	 */
	void setSecondaryQuote(double amount, int percent);

	/**
	 * Update main percent and amount
	 */
	void setQuote(double amount, int percent);

	/**
	 * Each implementation decides which of these have a visible effect.
	 */
	void enableButtons();
	void enableCall();
	void disablePut();
	void enablePut();
	void disableCall();
	void disableButtons();
	void clearSecondaryQuote();
	void clearValues();

	/**
	 * Get root content view
	 */
	View getRootView();
}

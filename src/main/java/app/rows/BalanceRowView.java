package app.rows;

import android.view.View;

/**
 * Row showing a main quote and a secondary quote with trade actions.
 */
public interface BalanceRowView {
	/**
	 * Update secondary percent and amount
	 */
	void updateQuote(double amount, int percent);

	/**
	 * Update main percent and amount
	 */
	void setQuote(double amount, int percent);

	/**
	 * Each implementation decides which of these have a visible effect.
	 */
	void hideContent();
	void showLoading();
	void hideLoading();
	void showError();
	void hideActions();
	void showActions();
	void hideDetails();
	void clearValues();

	/**
	 * Get root content view
	 */
	View getRootView();
}

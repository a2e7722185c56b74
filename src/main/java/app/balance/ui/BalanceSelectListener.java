/*
 * Receives the id of the balance row picked in the balance overlay.
 */
package app.balance.ui;

public interface BalanceSelectListener {
    void onBalanceSelected(long balanceId);
}

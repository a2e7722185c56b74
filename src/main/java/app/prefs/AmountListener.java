/*
 * Callback that receives a single amount value as a double.
 */
package app.prefs;

public interface AmountListener {
    void onAmount(double amount);
}

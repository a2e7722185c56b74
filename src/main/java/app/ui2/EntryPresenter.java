/*
 * Contract for a presenter that binds an instrument, timeframe and strike, exposes its model,
 * refreshes, and answers amount requests through a listener.
 */
package app.ui2;

import app.prefs.AmountListener;

import com.cytezo.core.api.entry.Strike;
import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.Timeframe;
import com.cytezo.core.api.model.EntryModel;

public interface EntryPresenter {
    void bind(Instrument instrument, Timeframe timeframe, Strike strike);

    EntryModel getModel();

    void refresh();

    void requestAmount(AmountListener listener, double amount);
}

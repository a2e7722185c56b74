/*
 * Abstract base for a view tied to one Instrument that setEntry can swap; subclasses build the
 * view in createView and may override the empty show and hide hooks.
 */
package app.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytezo.core.api.entry.Instrument;

import util.optional.ForwardingDisposableContainer;

public abstract class EntryView extends ForwardingDisposableContainer {

    public Instrument entry;

    /**
     * Checks the passed instrument, not the stored entry.
     */
    public boolean isEntryEnabled(Instrument entry) {
        return entry.isTradableNow();
    }

    public void onHide() {
    }

    public void onShow() {
    }

    public EntryView(Instrument entry) {
        this.entry = entry;
    }

    public void setEntry(Instrument entry) {
        this.entry = entry;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup root);
}

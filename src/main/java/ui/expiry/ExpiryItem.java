/*
 * A list row showing an instrument's image and a countdown to its next start. createView inflates
 * the row through ExpiryItemHolder, then setEntry loads the image with Picasso and refreshes the
 * timer from the runtime timestamp. While the row is shown it is registered with TickDispatcher,
 * so onTick keeps the countdown current, and it unregisters on hide. setEntry and updateTimer both
 * use holder, so createView must run first.
 */
package ui.expiry;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytezo.androidutils.common.utils.TimeUtil;
import com.cytezo.core.api.entry.Instrument;
import com.squareup.picasso.Picasso;

import app.services.AppServices;
import app.services.UiUtils;
import app.ui2.EntryView;
import app.util.TickDispatcher;
import expiryres.ItemStrings;

public class ExpiryItem extends EntryView implements TickDispatcher.TickListener {

    public ExpiryItemHolder holder;

    public ExpiryItem(Instrument entry) {
        super(entry);
    }

    @Override
    public void onTick(long currentTime) {
        updateTimer(currentTime);
    }

    @Override
    public void onShow() {
        super.onShow();

        // Registered with a period argument of 5 for as long as the row is visible.
        TickDispatcher.getInstance().addListenerWithPeriod(this, 5);
    }

    @Override
    public void onHide() {
        super.onHide();

        TickDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void setEntry(Instrument entry) {
        super.setEntry(entry);

        Picasso.get().load(entry.getImageUrl()).into(holder.image);

        updateTimer(AppServices.getRuntime().getTimestamp());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        holder = ExpiryItemHolder.inflate(inflater, parent);
        // Runs after holder is assigned, because setEntry writes into the holder's views.
        setEntry(entry);
        return holder.root;
    }

    @Override
    public boolean isEntryEnabled(Instrument instrument) {
        // This row shows exactly the instruments that are not tradable now: inactive or suspended.
        return !instrument.isActiveNow() || instrument.suspended;
    }

    /**
     * nextStartAfter signals no upcoming start with Long.MAX_VALUE. That case, or a suspended
     * instrument, shows the one-line no-next-start title and hides the timer. Otherwise a two-line
     * title is shown and the timer displays nextStart - serverTime, formatted down to minutes.
     */
    public final void updateTimer(long serverTime) {
        long nextStart = entry.nextStartAfter(serverTime);
        if (nextStart == Long.MAX_VALUE || entry.suspended) {
            holder.title.setMaxLines(1);
            holder.title.setText(UiUtils.getString(ItemStrings.noNextStartTitle));
            holder.timer.setVisibility(View.GONE);
        } else {
            holder.title.setMaxLines(2);
            holder.title.setText(UiUtils.getString(ItemStrings.nextStartTitle));
            holder.timer.setVisibility(View.VISIBLE);
            holder.timer.setText(TimeUtil.formatDuration(nextStart - serverTime, TimeUtil.Duration.MINUTE));
        }
    }
}

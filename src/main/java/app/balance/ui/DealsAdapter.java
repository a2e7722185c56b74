/*
 * Swipeable list adapter for open deals, in which every row is a timer row backed by a DealHolder.
 * setItems copies and sorts the positions. getView reuses or inflates a holder, binds the fixed
 * fields and then the live details, and registers the row with the inherited swipeManager. Each
 * holder keeps the Position it last bound, so its swipe listener and close button act on whatever
 * deal the recycled row currently shows. Tapping close dims the button, shows progress and passes
 * the position to DealActionListener, and the next bind of that row restores the button and hides
 * the progress again.
 */
package app.balance.ui;

import account.AccountState;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.SwipeAdapter;
import app.functional.PairConsumer;
import app.ids.main.ViewIds;
import app.services.AppServices;
import app.ui.DelegatingClickListener;
import app.util2.ChangeUtil;
import app.util2.ComparatorUtil;
import app.util2.NumberFormats;
import app.util2.ViewAnimUtil;

import com.cytezo.core.api.account.AmountFormatter;
import com.cytezo.core.api.entry.Position;
import com.cytezo.views.swipe.SimpleSwipeListener;
import com.cytezo.views.swipe.SwipeLayout;
import com.cytezo.views.timerview.TimerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DealsAdapter extends SwipeAdapter {

    /**
     * Receives the Position whose close button was tapped. The adapter itself neither removes the
     * deal nor clears the progress indicator.
     */
    public interface DealActionListener {
        void onCloseDeal(Position deal);
    }

    /**
     * Later expiration comes first, because p2 is compared with p1. byCreateTime is the reverse:
     * it is ascending, so earlier-created positions come first.
     */
    public static final Comparator<Position> byExpirationTime = (p1, p2) -> Long.compare(p2.getExpirationTime(), p1.getExpirationTime());
    public static final Comparator<Position> byCreateTime = (p1, p2) -> Long.compare(p1.getCreateTime(), p2.getCreateTime());
    /**
     * Sorts later close time first; it is the primary sort key in setItems.
     */
    public static final Comparator<Position> byCloseTime = (p1, p2) -> Long.compare(p2.getCloseTime(), p1.getCloseTime());

    /**
     * Starts empty, so getCount is 0 before setItems. setItems replaces the list rather than
     * mutating it.
     */
    public List<Position> items = Collections.emptyList();
    public final LayoutInflater layoutInflater;
    public final DealActionListener listener;

    public DealsAdapter(Context context, DealActionListener listener) {
        super();
        this.layoutInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Stable ids rely on getItemId returning Position.id, so two positions with the same id in one
     * list would confuse row identity.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    // Every row uses the same swipe layout
    @Override
    public int transform(int position) {
        return ItemIds.swipeLayout;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Position getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All rows use one layout: createHolder inflates TIMER_ROW_LAYOUT whatever type it is
        // given.
        int viewType = getItemViewType(position);
        BaseHolder view = getOrCreateHolder(convertView, parent, viewType);

        // bind must run before bindDetails, because bindDetails reads the item field that bind
        // sets. In the other order a recycled row would show the previous position's timer and
        // profit.
        view.bind(getItem(position));
        view.bindDetails();
        swipeManager.bind(view.itemView, position);

        return view.itemView;
    }

    /**
     * Copies the caller's list so sorting never reorders it, then sorts by close time, then
     * expiration, then creation, and redraws the rows through reset.
     */
    public void setItems(final List<Position> items) {
        this.items = new ArrayList<>(items);
        // Example: close times 100 and 200 put the 200 position first. With equal close times,
        // expirations 50 and 80 put 80 first. If those are equal too, creation times 10 and 20 put
        // 10 first.
        Collections.sort(this.items, ComparatorUtil.thenComparing(
                byCloseTime,
                ComparatorUtil.thenComparing(byExpirationTime, byCreateTime)
        ));
        reset();
    }

    public final BaseHolder getOrCreateHolder(View convertView, ViewGroup parent, int viewType) {
        // A null convertView means a new row must be inflated. Otherwise the holder is read from
        // the tag that createHolder stored, and the cast assumes the view came from this adapter.
        if (convertView == null) {
            return createHolder(parent, viewType);
        }

        return (BaseHolder) convertView.getTag();
    }

    public final BaseHolder createHolder(final ViewGroup parent, int type) {
        // Passing parent with false gives the row the parent's layout params without attaching it,
        // since the list attaches the returned view itself.
        final View view = layoutInflater.inflate(LayoutIds.TIMER_ROW_LAYOUT, parent, false);
        final BaseHolder holder = new DealHolder(view, listener);
        view.setTag(holder);

        return holder;
    }

    public abstract static class BaseHolder {

        public final View itemView;
        public final DealAnalytics analytics = new DealAnalytics();

        public BaseHolder(View view) {
            itemView = view;
        }

        public abstract void bind(Position item);
        public abstract void bindDetails();

        /**
         * A null value shows the EMPTY_TEXT placeholder resource; any other value is formatted by
         * the given consumer.
         */
        public void bindOptional(TextView view, Double value, PairConsumer<TextView, Double> consumer) {
            if (value != null) {
                consumer.accept(view, value);
            } else {
                view.setText(ItemStrings.EMPTY_TEXT);
            }
        }
    }

    public static class DealHolder extends BaseHolder {

        public final DealActionListener listener;

        public final TimerView timerView;
        public final TextView titleView;
        public final TextView openPriceView;
        public final TextView amountView;
        public final TextView profitView;
        public final TextView rateView;
        public final View closeButton;
        public final View progressView;

        /**
         * The position last passed to bind. It is null until the first bind, and both the swipe
         * listener and the close click read it.
         */
        public Position item;

        public DealHolder(View view, DealActionListener listener) {
            super(view);
            this.listener = listener;
            timerView = view.findViewById(ItemIds.timer);
            titleView = view.findViewById(ItemIds.title);
            openPriceView = view.findViewById(ItemIds.openPrice);
            amountView = view.findViewById(ItemIds.amount);
            profitView = view.findViewById(ItemIds.profit);
            rateView = view.findViewById(ItemIds.rate);
            closeButton = view.findViewById(ItemIds.closeButton);
            progressView = view.findViewById(ItemIds.progress);

            SwipeLayout swipeLayout = view.findViewById(ItemIds.swipeLayout);
            // onOpen reports the asset and id of the position bound when the swipe completes,
            // which may differ from the one bound when the listener was added, because rows are
            // recycled.
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout obj) {
                    analytics.trackSwipe(item.getAssetId(), item.id);
                }
            });

            closeButton.setOnClickListener(new DelegatingClickListener(this::onCloseClicked));
        }

        @Override
        public void bind(Position item) {
            this.item = item;
            openPriceView.setText(NumberFormats.getZeroFormat(6).format(item.getOpenPrice()));
            titleView.setText(item.getTitle());

            // The real or practice account icon is drawn at the start side of the amount text.
            int accountIconId = item.isReal() ? ViewIds.realAccountIconId : ViewIds.practiceAccountIconId;
            // The amount is formatted with the mask of the account's current currency taken from
            // AccountState.
            String mask = AmountFormatter.getMask(AccountState.getCurrentCurrency());
            amountView.setText(AmountFormatter.formatPlain(mask, item.getAmount()));
            amountView.setCompoundDrawablesRelativeWithIntrinsicBounds(accountIconId, 0, 0, 0);

            // A recycled row may still show the close-in-progress state of an earlier deal, so
            // progress is hidden and the button re-enabled on every bind.
            progressView.setVisibility(View.GONE);
            ViewAnimUtil.restoreAndEnable(closeButton);
        }

        @Override
        public void bindDetails() {
            // Refreshes only the time-dependent and live values: the timer, profit and payout.
            updateTimer(item);
            String mask = AmountFormatter.getMask(AccountState.getCurrentCurrency());
            bindOptional(profitView, item.getProfit(), (v, value) -> bindColored(mask, v, value));
            bindOptional(rateView, item.getPayout(), (v, value) -> bindPlain(mask, v, value));
        }

        /**
         * remaining is clamped at 0 once expired, and the total is expiration minus open time.
         * Example: open 1000, expiration 61000, now 31000 gives remaining 30000 and total 60000;
         * at now 70000, remaining is 0.
         */
        public final void updateTimer(Position item) {
            long endTime = item.getExpirationTime();
            long currentTime = AppServices.getRuntime().getTimestamp();
            long startTime = item.getOpenTime();
            long remaining = Math.max(0, endTime - currentTime);
            long totalDuration = endTime - startTime;
            timerView.setTime(remaining, totalDuration);
        }

        /**
         * The button is dimmed and progress shown before the listener is notified, so the row
         * reflects the pending close even if the listener works synchronously.
         */
        private void onCloseClicked(View view) {
            ViewAnimUtil.dimAndDisable(view);
            progressView.setVisibility(View.VISIBLE);
            listener.onCloseDeal(item);
        }

        /**
         * The text color comes from the sign of the value via ChangeUtil, and formatSigned prints
         * the sign.
         */
        public static void bindColored(String mask, TextView view, Double value) {
            int color = ChangeUtil.getChangeColor(value);
            view.setText(AmountFormatter.formatSigned(mask, value));
            view.setTextColor(color);
        }

        public static void bindPlain(String mask, TextView view, Double value) {
            view.setText(AmountFormatter.formatPlain(mask, value));
        }
    }
}

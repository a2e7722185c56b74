/*
 * List adapter for deals with two row kinds chosen by timerEnabled: timer rows showing open price,
 * live profit and payout, or image rows showing the asset icon, close time and closed profit.
 * setItems copies and sorts positions by close time, expiration and creation. getView reuses the
 * holder stored in a recycled view's tag or creates one, then binds the position. setItems
 * replaces and sorts the list but does not itself notify the list's observers.
 */
package app.balance.ui;

import account.AccountState;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.functional.PairConsumer;
import app.ids.main.ViewIds;
import app.services.AppServices;
import app.util2.ChangeUtil;
import app.util2.ComparatorUtil;
import app.util2.NullToDefault;
import app.util2.NumberFormats;
import app.util2.TimeFormatter;

import com.cytezo.core.api.account.AmountFormatter;
import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.Position;
import com.cytezo.views.timerview.TimerView;
import com.squareup.picasso.Picasso;

import positions.PositionRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DealsListAdapter extends BaseAdapter {

    /**
     * Expiration is compared descending and creation ascending, so creation decides order only
     * between positions with equal close and expiration times.
     */
    public static final Comparator<Position> byExpirationTime = (p1, p2) -> Long.compare(p2.getExpirationTime(), p1.getExpirationTime());
    public static final Comparator<Position> byCreateTime = (p1, p2) -> Long.compare(p1.getCreateTime(), p2.getCreateTime());
    /**
     * Compares close time, latest first; it is the primary key.
     */
    public static final Comparator<Position> byCloseTime = (p1, p2) -> Long.compare(p2.getCloseTime(), p1.getCloseTime());

    public List<Position> items = Collections.emptyList();
    public LayoutInflater inflater;
    /**
     * Read in createViewHolder to pick the layout and holder class for each newly inflated row.
     */
    public boolean timerEnabled;

    public DealsListAdapter(Context context, boolean timerEnabled) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.timerEnabled = timerEnabled;
    }

    @Override
    public boolean hasStableIds() {
        return true;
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
        // The row kind depends only on timerEnabled; createViewHolder does not use this type to
        // choose a layout.
        int type = getItemViewType(position);

        RowHolder view = getOrCreateHolder(convertView, parent, type);

        view.bind(getItem(position));

        return view.view;
    }

    public void setItems(final List<Position> items) {
        this.items = new ArrayList<>(items);
        // Example: positions closed at 300 and 100 order as 300 then 100. Ties fall to later
        // expiration first, then to earlier creation first.
        Collections.sort(this.items, ComparatorUtil.thenComparing(
                byCloseTime,
                ComparatorUtil.thenComparing(byExpirationTime, byCreateTime)
        ));
    }

    public final RowHolder getOrCreateHolder(View convertView, ViewGroup parent, int type) {
        if (convertView == null) {
            return createViewHolder(parent, type);
        }

        // The holder comes from the tag set in createViewHolder, so convertView must be a row this
        // adapter inflated.
        return (RowHolder) convertView.getTag();
    }

    public final RowHolder createViewHolder(final ViewGroup parent, final int type) {
        final View view;
        final RowHolder holder;
        // Timer rows use TIMER_ROW_LAYOUT with TimerDealHolder; otherwise ROW_LAYOUT with
        // ImageDealHolder.
        if (timerEnabled) {
            view = inflater.inflate(LayoutIds.TIMER_ROW_LAYOUT, parent, false);
            holder = new TimerDealHolder(view);
        } else {
            view = inflater.inflate(LayoutIds.ROW_LAYOUT, parent, false);
            holder = new ImageDealHolder(view);
        }

        view.setTag(holder);

        return holder;
    }

    public abstract static class RowHolder {

        public final View view;

        public RowHolder(View view) {
            this.view = view;
        }

        public abstract void bind(Position item);

        /**
         * A null value shows the EMPTY_TEXT placeholder; a present value goes to the consumer for
         * formatting.
         */
        public void bindOptional(TextView view, Double value, PairConsumer<TextView, Double> consumer) {
            if (value != null) {
                consumer.accept(view, value);
            } else {
                view.setText(ItemStrings.EMPTY_TEXT);
            }
        }
    }

    public static class ImageDealHolder extends RowHolder {

        public final ImageView image;
        public final TextView title;
        public final TextView time;
        public final TextView amount;
        public final TextView profit;

        public ImageDealHolder(View view) {
            super(view);
            image = view.findViewById(ItemIds.image);
            title = view.findViewById(ItemIds.title);
            time = view.findViewById(ItemIds.time);
            amount = view.findViewById(ItemIds.amount);
            profit = view.findViewById(ItemIds.profit);
        }

        @Override
        public void bind(Position item) {
            // Without cached asset data no icon is loaded, and a recycled row's earlier icon and
            // pending load are dropped.
            Instrument instrument = PositionRepository.getAsset(item.getAssetId());
            if (instrument != null) {
                // Picasso replaces any earlier request aimed at this ImageView, so a recycled row
                // shows the new asset's icon.
                Picasso.get().load(instrument.getImageUrl()).into(image);
            } else {
                Picasso.get().cancelRequest(image);
                image.setImageDrawable(null);
            }
            title.setText(item.getTitle());
            // The row shows when the position closed, not when it opened or expires.
            time.setText(TimeFormatter.formatTimestamp(item.getCloseTime()));

            int accountIconId = item.isReal() ? ViewIds.realAccountIconId : ViewIds.practiceAccountIconId;
            String mask = AmountFormatter.getMask(AccountState.getCurrentCurrency());
            amount.setText(AmountFormatter.formatPlain(mask, item.getAmount()));
            amount.setCompoundDrawablesRelativeWithIntrinsicBounds(accountIconId, 0, 0, 0);

            // A missing closed profit is treated as 0 and formatted and colored as zero, unlike
            // timer rows, which show the placeholder for a missing profit.
            double profitValue = NullToDefault.toDoubleOrZero(item.getClosedProfit());
            int color = ChangeUtil.getChangeColor(profitValue);
            profit.setText(AmountFormatter.formatSigned(mask, profitValue));
            profit.setTextColor(color);
        }
    }

    public static class TimerDealHolder extends RowHolder {

        public final TimerView timerView;
        public final TextView title;
        public final TextView openPrice;
        public final TextView amount;
        public final TextView profit;
        public final TextView rate;

        public TimerDealHolder(View view) {
            super(view);
            timerView = view.findViewById(ItemIds.timer);
            title = view.findViewById(ItemIds.title);
            openPrice = view.findViewById(ItemIds.openPrice);
            amount = view.findViewById(ItemIds.amount);
            profit = view.findViewById(ItemIds.profit);
            rate = view.findViewById(ItemIds.rate);
        }

        @Override
        public void bind(Position item) {
            // The timer is computed from the clock at bind time, so it is refreshed only when the
            // row is bound again.
            updateTimer(item);

            openPrice.setText(NumberFormats.getZeroFormat(6).format(item.getOpenPrice()));
            title.setText(item.getTitle());

            int accountIconId = item.isReal() ? ViewIds.realAccountIconId : ViewIds.practiceAccountIconId;
            // Amounts are formatted with the mask of the account's current currency, not with
            // anything stored on the position.
            String mask = AmountFormatter.getMask(AccountState.getCurrentCurrency());
            amount.setText(AmountFormatter.formatPlain(mask, item.getAmount()));
            amount.setCompoundDrawablesRelativeWithIntrinsicBounds(accountIconId, 0, 0, 0);

            // Profit is shown signed and colored; payout is shown plain. Either one shows the
            // placeholder when it is null.
            bindOptional(profit, item.getProfit(), (v, value) -> bindColored(mask, v, value));
            bindOptional(rate, item.getPayout(), (v, value) -> bindPlain(mask, v, value));
        }

        /**
         * Clamps remaining time at 0 after expiry. Example: open 0, expiration 120, now 200 gives
         * remaining 0 and total 120.
         */
        public final void updateTimer(Position item) {
            long endTime = item.getExpirationTime();
            long currentTime = AppServices.getRuntime().getTimestamp();
            long startTime = item.getOpenTime();
            long remaining = Math.max(0, endTime - currentTime);
            long totalDuration = endTime - startTime;
            timerView.setTime(remaining, totalDuration);
        }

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

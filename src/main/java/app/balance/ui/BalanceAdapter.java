/*
 * Shows a list of BalanceItem rows in a ListView, inflating each row once and reusing it through a
 * BalanceViewHolder kept in the row's tag. setItems swaps the list and notifies the view, so
 * getCount and getView run again. getView gets a recycled or fresh holder from holderFor and calls
 * bind. bind sets the row's activated state, type label and color, and shows a top-up button only
 * for low training balances. Clicking that button spins the refresh icon and calls the one
 * OnTopUpListener given to the adapter's constructor.
 */
package app.balance.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytezo.core.api.account.BalanceType;

import app.resid.BalanceViewIds;
import app.resid.BalanceLayoutIds;
import app.resid.BalanceTypeTexts;
import app.resources.styles.IntegerResIds;
import app.resources.styles.NoValueTextIds;
import app.resources.styles.ThemeColorIds;
import app.services.UiUtils;
import app.ui.ThrottledClickListener;
import app.util.Interpolators;

import java.util.Collections;
import java.util.List;

public class BalanceAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final OnTopUpListener listener;
    /**
     * Starts as an empty list, so getCount returns 0 until the first setItems. setItems stores the
     * caller's list reference directly rather than a copy.
     */
    public List<BalanceItem> items = Collections.emptyList();

    public BalanceAdapter(Context context, OnTopUpListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setItems(List<BalanceItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BalanceItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the balance id. hasStableIds returning true relies on each id staying with
        // the same balance across setItems calls.
        return getItem(i).id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BalanceViewHolder holder = holderFor(view, viewGroup);
        holder.bind(getItem(i));
        return holder.root;
    }

    public final BalanceViewHolder holderFor(View view, ViewGroup parent) {
        // A non-null convertView is cast from its tag, so it must be a row made by createHolder;
        // any other view would throw ClassCastException.
        return view == null ? createHolder(parent) : (BalanceViewHolder) view.getTag();
    }

    public final BalanceViewHolder createHolder(ViewGroup parent) {
        // Passing false for attachToRoot lets the ListView add the row itself; the parent only
        // supplies layout params.
        View view = inflater.inflate(BalanceLayoutIds.balanceItemId, parent, false);
        BalanceViewHolder holder = new BalanceViewHolder(view, listener);
        // holderFor reads this tag back when the row is recycled.
        view.setTag(holder);
        return holder;
    }

    public interface OnTopUpListener {
        void onTopUp();
    }

    public static class BalanceViewHolder {
        public final View root;
        public final TextView typeText;
        public final TextView nameText;
        public final View topUpButton;
        public final View refreshIcon;
        public final OnTopUpListener listener;

        public BalanceViewHolder(View root, OnTopUpListener listener) {
            this.root = root;
            this.typeText = root.findViewById(BalanceViewIds.typeTextId);
            this.nameText = root.findViewById(BalanceViewIds.nameTextId);
            this.topUpButton = root.findViewById(BalanceViewIds.topUpId);
            this.refreshIcon = root.findViewById(BalanceViewIds.refreshIconId);
            this.listener = listener;
        }

        public void bind(BalanceItem item) {
            // Every view state is set on each bind because the holder may come from a row that
            // showed a different balance.
            root.setActivated(item.active);
            int balanceLabel = labelFor(item.type);
            typeText.setText(UiUtils.getString(balanceLabel));
            int balanceColor = colorFor(item.type);
            nameText.setTextColor(UiUtils.getColor(balanceColor));
            nameText.setText(item.label);
            // Hidden rows also drop their click listener, so a recycled row cannot fire a top-up
            // left over from a previous low training item.
            if (item.lowTraining) {
                topUpButton.setVisibility(View.VISIBLE);
                topUpButton.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        // rotationBy is relative, so each click adds another full turn. The
                        // duration comes from an integer resource.
                        refreshIcon.animate().rotationBy(360).setDuration(UiUtils.getResources()
                                .getInteger(IntegerResIds.refreshSpinDurationId))
                                .setInterpolator(Interpolators.accelerateDecelerate).start();
                        listener.onTopUp();
                    }
                });
            } else {
                topUpButton.setVisibility(View.GONE);
                topUpButton.setOnClickListener(null);
            }
        }

        public int colorFor(BalanceType type) {
            // Types are compared with ==, so a null or unlisted type falls through to the default
            // color.
            if (BalanceType.NORMAL_BALANCE_TYPE == type) {
                return ThemeColorIds.normalColorId;
            } else if (BalanceType.TRAINING_BALANCE_TYPE == type) {
                return ThemeColorIds.trainingColorId;
            }
            return ThemeColorIds.defaultColorId;
        }

        /**
         * Any type other than normal or training falls back to NoValueTextIds.noValueTextId.
         */
        public int labelFor(BalanceType type) {
            if (BalanceType.NORMAL_BALANCE_TYPE == type) {
                return BalanceTypeTexts.realAccountId;
            } else if (BalanceType.TRAINING_BALANCE_TYPE == type) {
                return BalanceTypeTexts.practiceAccountId;
            }
            return NoValueTextIds.noValueTextId;
        }

    }
}

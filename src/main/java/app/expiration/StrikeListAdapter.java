/*
 * Feeds a ListView with strike rows. Each row shows the price with its last three characters in an
 * accent color, and the up and down rates both as a percent and as a currency amount. All rows
 * share one layout and one holder type, reused through the view's tag. The adapter owns a single
 * PriceFormatter that every holder shares, so calling setPrecision on it affects rows bound
 * afterwards. The selected strike, compared by equals, marks its row activated and gives
 * getSelectedIndex its result for scrolling.
 */
package app.expiration;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import account.AccountState;
import app.resids.items.ItemIds;
import app.resids.items.ItemResIds;
import app.resources.styles.StyleColors;
import app.services.UiUtils;
import app.util.UniqueIdGenerator;
import app.util2.StringUtil;

import com.cytezo.core.api.account.AmountFormatter;
import com.cytezo.core.api.account.ConversionCurrency;
import com.cytezo.core.api.entry.Strike;
import com.cytezo.core.api.entry.QuoteUtil;

import java.util.Collections;
import java.util.List;

public class StrikeListAdapter extends BaseAdapter {

  public LayoutInflater inflater;

  public List<Strike> items = Collections.emptyList();
  public UniqueIdGenerator idMapper = new UniqueIdGenerator();

  public Strike selected;

  public PriceFormatter formatter = new PriceFormatter();

  public StrikeListAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  public void setItems(List<Strike> list) {
    items = list;
  }

  public void setSelected(Strike selected) {
    this.selected = selected;
  }

  public int getSelectedIndex() {
    // indexOf compares with equals and returns -1 when selected is null or not in items; before
    // setItems runs it is always -1, because the list starts empty.
    return items.indexOf(selected);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Strike getItem(int i) {
    return items.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The id comes from idMapper for the strike's string key, as in ExpirationAdapter.
    return idMapper.idFor(getItem(i).getKey());
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    // getItemViewType is not overridden, so the type is 0 for every row and createViewHolder
    // ignores it.
    int type = getItemViewType(i);
    StrikeRowHolder holder = getViewHolder(view, viewGroup, type);
    Strike item = getItem(i);
    boolean isActive = item.equals(selected);
    holder.bind(item, isActive);
    return holder.itemView;
  }

  public final StrikeRowHolder getViewHolder(View view, ViewGroup viewGroup, int type) {
    if (view == null) {
      return createViewHolder(viewGroup, type);
    } else {
      return (StrikeRowHolder) view.getTag();
    }
  }

  public final StrikeRowHolder createViewHolder(ViewGroup parent, int type) {
    View view;
    StrikeRowHolder holder;
    view = inflater.inflate(ItemResIds.strikeItemId, parent, false);
    // Every holder receives the adapter's own formatter instance, not a copy.
    holder = new StrikeViewHolder(view, formatter);
    view.setTag(holder);
    return holder;
  }

  public static abstract class StrikeRowHolder {

    public final View itemView;

    public StrikeRowHolder(View itemView) {
      this.itemView = itemView;
    }

    public abstract void bind(Strike item, boolean isActive);

  }

  public static class StrikeViewHolder extends StrikeRowHolder {

    public final PriceFormatter formatter;
    public final TextView priceView;
    public final TextView upAmountView;
    public final TextView upPercentView;
    public final TextView downAmountView;
    public final TextView downPercentView;

    public StrikeViewHolder(View itemView, PriceFormatter formatter) {
      super(itemView);
      this.formatter = formatter;
      priceView = itemView.findViewById(ItemIds.priceId);
      upAmountView = itemView.findViewById(ItemIds.bidId);
      upPercentView = itemView.findViewById(ItemIds.askId);
      downAmountView = itemView.findViewById(ItemIds.payoutId);
      downPercentView = itemView.findViewById(ItemIds.lowId);
    }

    @Override
    public void bind(Strike item, boolean isActive) {
      double price = item.price;
      String format = formatter.format(price);
      SpannableString spannable = new SpannableString(format);
      // Splits the text at its length minus three: for "1.234567" (8 characters), "1.234" gets the
      // primary color and "567" the accent color.
      spannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(StyleColors.primary)), 0, format.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannable.setSpan(new ForegroundColorSpan(UiUtils.getColor(StyleColors.accent)), format.length() - 3, format.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      priceView.setText(spannable);

      // The currency, mask and USD rate are read on every bind, so a currency change appears the
      // next time rows are bound.
      ConversionCurrency currency = AccountState.getCurrentCurrency();
      String mask = AmountFormatter.getMask(currency);
      Double usd = AmountFormatter.getUsdRate(currency);

      // orZero turns a missing rate into 0, which takes the same path as any non-positive rate and
      // hides the values.
      double upRate = QuoteUtil.orZero(item.getUpRate());
      if (upRate > 0) {
        upPercentView.setVisibility(View.VISIBLE);
        upPercentView.setText(StringUtil.formatPercent2(QuoteUtil.round(upRate)));

        String upFormatted = AmountFormatter.formatConverted(usd, mask, upRate);
        upAmountView.setText(upFormatted);
      } else {
        // INVISIBLE keeps the row's space, and the texts are cleared because a recycled row may
        // still hold another strike's values.
        upPercentView.setVisibility(View.INVISIBLE);
        upPercentView.setText("");
        upAmountView.setText("");
      }

      double downRate = QuoteUtil.orZero(item.getDownRate());
      if (downRate > 0) {
        downPercentView.setVisibility(View.VISIBLE);
        downPercentView.setText(StringUtil.formatPercent2(QuoteUtil.round(downRate)));

        String downFormatted = AmountFormatter.formatConverted(usd, mask, downRate);
        downAmountView.setText(downFormatted);
      } else {
        downPercentView.setVisibility(View.INVISIBLE);
        downPercentView.setText("");
        downAmountView.setText("");
      }

      // Set on every bind, so a recycled row drops an earlier highlight.
      itemView.setActivated(isActive);
    }

  }

}

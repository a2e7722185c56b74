/*
 * Keeps two lists of instruments and a quote map. The full list is what gets sorted. The shown
 * list is what the ListView reads. The quote map, keyed by active id, supplies each row's change
 * and payout. sortItems sorts the full list by the chosen AssetSort with the current quotes, then
 * reapplies the stored query. The Filter matches against the full list on a worker thread and
 * publishes on the main thread, where it also stores the query so a later sort narrows the same
 * way. getView fills recycled rows from the instrument and its quote.
 */
package assetselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import api.assets.TopAsset;

import app.util2.ChangeUtil;
import app.util2.CollectionUtil;
import app.util2.StringUtil;

import com.cytezo.R;
import com.cytezo.asset.selector.AssetComparator;
import com.cytezo.asset.selector.AssetSort;
import com.cytezo.core.api.entry.Instrument;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The asset list: icon, name, hourly change and payout of each asset, in the chosen order, narrowed
 * by the search text on the display name. Closed assets are shown dimmed.
 */
public class AssetAdapter extends BaseAdapter implements Filterable {
    public final LayoutInflater inflater;
    // Every asset, sorted; replaced rather than changed, since the filter reads it off the main thread
    public volatile List<Instrument> assets;
    // The assets shown: those that match the search text, in the same order
    public List<Instrument> items;
    /**
     * Starts as an empty map so getView finds no quote, instead of failing, before setQuotes is
     * first called.
     */
    public Map<Integer, TopAsset> quotes = Collections.emptyMap();
    /**
     * The search text last published by the filter; sortItems reapplies it to the newly sorted
     * list.
     */
    public CharSequence query = "";

    public AssetAdapter(Context context, List<Instrument> assets) {
        inflater = LayoutInflater.from(context);
        this.assets = assets;
        items = assets;
    }

    public void setQuotes(Map<Integer, TopAsset> quotes) {
        this.quotes = quotes;
    }

    public void sortItems(AssetSort sort) {
        // Sorts a copy and then swaps the reference, so a filter already running on another thread
        // keeps reading the old list unchanged.
        List<Instrument> sorted = new ArrayList<>(assets);
        Collections.sort(sorted, new AssetComparator().comparatorFor(sort, quotes));
        assets = sorted;
        items = matching(sorted, query);
    }

    public static List<Instrument> matching(List<Instrument> assets, CharSequence query) {
        // Both sides are lowercased with the root locale and only the query is trimmed, so
        // matching is a case-insensitive substring test; for example " bit " matches "Bitcoin",
        // and an empty or blank query matches every asset.
        String text = query.toString().trim().toLowerCase(Locale.ROOT);
        return CollectionUtil.filter(assets, asset -> asset.getDisplayName().toLowerCase(Locale.ROOT).contains(text));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Instrument getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The asset's active id doubles as the stable row id.
        return getItem(position).activeId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.asset_item, parent, false);
        }
        Instrument asset = getItem(position);
        Picasso.get().load(asset.getImageUrl()).into((ImageView) view.findViewById(R.id.assetItemIcon));
        ((TextView) view.findViewById(R.id.assetItemName)).setText(asset.getDisplayName());

        TopAsset quote = quotes.get(asset.activeId);
        TextView change = view.findViewById(R.id.assetItemChange);
        TextView profit = view.findViewById(R.id.assetItemProfit);
        // Without a quote or its value, the text is blanked so a recycled row shows no number left
        // over from another asset.
        if (quote != null && quote.diffHour != null) {
            change.setText(StringUtil.formatPercent2(quote.diffHour));
            change.setTextColor(ChangeUtil.getChangeColor(quote.diffHour));
        } else {
            change.setText("");
        }
        profit.setText(quote != null && quote.spotProfit != null ? StringUtil.formatPercent2(quote.spotProfit) : "");
        // Assets not active right now are drawn at half opacity.
        view.setAlpha(asset.isActiveNow() ? 1f : 0.5f);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Runs off the main thread, which is why it reads the volatile full list; a null
                // constraint is treated as empty text.
                results.values = matching(assets, constraint == null ? "" : constraint);
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Stored so that the next sortItems keeps the same narrowing on the new order.
                query = constraint == null ? "" : constraint;
                items = (List<Instrument>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}

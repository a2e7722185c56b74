/*
 * Feeds a ListView with one flat list in which period headers and selectable expiration entries
 * are interleaved. Each position reports one of two view types, and getView either reuses a
 * recycled row's holder from its tag or inflates the layout for that type with a matching holder.
 * The selected Timeframe is passed to every bind, so changing it and calling notifyDataSetChanged
 * re-highlights the rows.
 */
package app.expiration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.resids.items.ItemResIds;
import app.util.UniqueIdGenerator;

import com.cytezo.core.api.entry.Timeframe;

import java.util.Collections;
import java.util.List;

public class ExpirationAdapter extends BaseAdapter {

  public LayoutInflater inflater;

  /**
   * Starts empty, so getCount returns 0 before setItems runs; setItems keeps the caller's list
   * reference instead of copying it.
   */
  public List<ListData> items = Collections.emptyList();
  public UniqueIdGenerator idMapper = new UniqueIdGenerator();

  public Timeframe selected;

  public ExpirationAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  public void setItems(List<ListData> list) {
    items = list;
  }

  public void setSelected(Timeframe selected) {
    this.selected = selected;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public ListData getItem(int i) {
    return items.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The id comes from idMapper for the item's string key, not from the position.
    String key = getItem(i).getKey();
    return idMapper.idFor(key);
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  /**
   * Headers are not clickable; only expiration entries can be picked.
   */
  @Override
  public boolean isEnabled(int position) {
    return !(getItem(position) instanceof TimeHeaderItem);
  }

  @Override
  public int getItemViewType(int position) {
    ListData item = getItem(position);
    if (item instanceof TimeHeaderItem) {
      // Headers use type 1 and entries type 0; both values must stay below the count that
      // getViewTypeCount returns, which is 2.
      return 1;
    } else {
      return 0;
    }
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    int type = getItemViewType(i);
    // ListView passes back only recycled views of the same type, so the holder in the tag is of
    // the class this position needs.
    ViewHolder holder = getViewHolder(view, viewGroup, type);
    holder.bind(getItem(i), selected);
    return holder.itemView;
  }

  public final ViewHolder getViewHolder(View view, ViewGroup viewGroup, int type) {
    if (view == null) {
      return createViewHolder(viewGroup, type);
    } else {
      return (ViewHolder) view.getTag();
    }
  }

  public final ViewHolder createViewHolder(ViewGroup parent, int type) {
    View view;
    ViewHolder holder;
    if (type == 0) {
      view = inflater.inflate(ItemResIds.expirationItemId, parent, false);
      holder = new EntryViewHolder(view);
    } else {
      view = inflater.inflate(ItemResIds.expirationHeaderId, parent, false);
      holder = new HeaderViewHolder(view);
    }
    // Storing the holder in the tag is what lets getViewHolder recover it when the row is
    // recycled.
    view.setTag(holder);
    return holder;
  }

  public static abstract class ViewHolder {

    public final View itemView;

    public ViewHolder(View itemView) {
      this.itemView = itemView;
    }

    public abstract void bind(ListData item, Timeframe selected);

  }

  public static class EntryViewHolder extends ViewHolder {

    public EntryViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void bind(ListData item, Timeframe selected) {
      ExpirationEntryItem entryItem = (ExpirationEntryItem) item;
      TextView textView = (TextView) itemView;
      textView.setText(entryItem.getLabel());
      // Recycled rows keep their old activated state, so it is reset to false when nothing is
      // selected.
      if (selected != null) {
        boolean activated = entryItem.entry.equals(selected);
        textView.setActivated(activated);
      } else {
        textView.setActivated(false);
      }
    }
  }

  public static class HeaderViewHolder extends ViewHolder {

    public HeaderViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void bind(ListData item, Timeframe selected) {
      TimeHeaderItem headerItem = (TimeHeaderItem) item;
      TextView textView = (TextView) itemView;
      textView.setText(headerItem.getLabel());
    }
  }

}

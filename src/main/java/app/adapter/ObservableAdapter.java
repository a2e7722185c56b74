package app.adapter;

import android.widget.BaseAdapter;

import app.callbacks.IndexTransformer;
import ui.swipe.SwipeItemManager;

/**
 * Adapter whose reset redraws every row; select opens a swipe item by index.
 */
public abstract class ObservableAdapter extends BaseAdapter implements IndexTransformer {
    public SwipeItemManager helper = new SwipeItemManager(this);

    @Override
    public void reset() {
        super.notifyDataSetChanged();
    }

    public void select(int index) {
        this.helper.openItem(index);
    }
}

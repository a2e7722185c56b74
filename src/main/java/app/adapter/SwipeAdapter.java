package app.adapter;

import android.widget.BaseAdapter;

import app.callbacks.IndexTransformer;
import ui.swipe.SwipeItemManager;

/**
 * Adapter whose reset redraws every row; openItem opens a swipe item by index.
 */
public abstract class SwipeAdapter extends BaseAdapter implements IndexTransformer {
    /**
     * Set up when the adapter is constructed, so openItem works from the first call.
     */
    public SwipeItemManager swipeManager = new SwipeItemManager(this);

    /**
     * Resetting redraws every row, because notifyDataSetChanged rebinds all visible views rather
     * than one.
     */
    @Override
    public void reset() {
        super.notifyDataSetChanged();
    }

    public void openItem(int index) {
        this.swipeManager.openItem(index);
    }
}

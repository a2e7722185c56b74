package ui.expiry;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import expiryres.ItemLayoutIds;
import expiryres.ItemViewIds;

/**
 * Holds the views of one expiry row, looked up once at inflate time.
 */
public class ExpiryItemHolder {

    public static ExpiryItemHolder inflate(LayoutInflater inflater, ViewGroup parent) {
        // The row is added to parent and is itself the holder's root.
        View root = inflater.inflate(ItemLayoutIds.expiryItem, parent, false);
        parent.addView(root);
        return new ExpiryItemHolder(root);
    }

    public final ViewGroup root;
    public final ImageView image;
    public final TextView title;
    public final TextView timer;

    /**
     * The fields assume the layout provides these ids with these view types; a mismatch fails here
     * with ClassCastException.
     */
    public ExpiryItemHolder(View root) {
        this.root = (ViewGroup) root;
        this.image = root.findViewById(ItemViewIds.image);
        this.title = root.findViewById(ItemViewIds.title);
        this.timer = root.findViewById(ItemViewIds.timer);
    }
}

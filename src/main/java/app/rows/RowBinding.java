package app.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import res.ItemLayoutIds;
import res.ItemViewIds;

/**
 * Holds views of the balance row layout, looked up once.
 */
public final class RowBinding {
	public final ViewGroup root;
	public final View content;
	public final View putButton;
	public final View callButton;
	public final TextView titleView;
	public final TextView amountView;

	public RowBinding(View rootView) {
		this.root = (ViewGroup) rootView;

		// The other views are searched inside content, so they must be its descendants. The
		// layout's negativeButton places a Call and its positiveButton a Put.
		content = rootView.findViewById(ItemViewIds.rowContent);
		this.putButton = content.findViewById(ItemViewIds.positiveButton);
		this.callButton = content.findViewById(ItemViewIds.negativeButton);
		this.titleView = content.findViewById(ItemViewIds.rowTitle);
		this.amountView = content.findViewById(ItemViewIds.rowAmount);
	}

	public static RowBinding inflate(LayoutInflater inflater, ViewGroup itemsParent) {
		// The row is added to itemsParent and is itself the binding's root.
		View view = inflater.inflate(ItemLayoutIds.balanceRow, itemsParent, false);
		itemsParent.addView(view);
		return new RowBinding(view);
	}
}

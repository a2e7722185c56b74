/*
 * Inflates the extended balance row layout, appends it to a parent and looks up its views once,
 * keeping them in final fields. Every view after the root is found through the content view, so
 * each button and text view must sit inside it. The layout's positiveButton is kept as putButton
 * and its negativeButton as callButton.
 */
package app.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import res.ItemLayoutIds;
import res.ItemViewIds;

public final class ExtendedRowBinding {
	public final ViewGroup root;
	public final View content;

	public final View putButton;
	public final View callButton;

	public final TextView titleView;
	public final TextView amountView;

	public final TextView subtitleView;
	public final TextView subamountView;

	public ExtendedRowBinding(View rootView) {
		// The layout's top element must be a ViewGroup, or this cast throws ClassCastException.
		this.root = (ViewGroup) rootView;
		content = rootView.findViewById(ItemViewIds.extendedRowContent);

		this.putButton = content.findViewById(ItemViewIds.positiveButton);
		this.callButton = content.findViewById(ItemViewIds.negativeButton);

		this.titleView = content.findViewById(ItemViewIds.extendedRowTitle);
		this.amountView = content.findViewById(ItemViewIds.extendedRowAmount);

		this.subtitleView = content.findViewById(ItemViewIds.extendedRowSubtitle);
		this.subamountView = content.findViewById(ItemViewIds.extendedRowSubamount);
	}

	public static ExtendedRowBinding inflate(LayoutInflater inflater, ViewGroup itemsParent) {
		// The row is added to itemsParent and is itself the binding's root.
		View view = inflater.inflate(ItemLayoutIds.extendedBalanceRow, itemsParent, false);
		itemsParent.addView(view);
		return new ExtendedRowBinding(view);
	}
}

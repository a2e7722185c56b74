/*
 * Forwards clicks to a wrapped View.OnClickListener, but only those that ThrottledClickListener
 * lets through, which are at least 250 ms after the last accepted click.
 */
package app.ui;

import android.view.View;

public class DelegatingClickListener extends ThrottledClickListener {

    public View.OnClickListener delegate;

    public DelegatingClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }


    @Override
    public void onThrottledClick(View view) {
        delegate.onClick(view);
    }
}

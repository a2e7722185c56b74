/*
 * A text view for an amount. When asked, it fades in from fully transparent over FADE_MILLIS, but
 * only if the text actually changed.
 */
package com.cytezo.views.amountview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The balance amount; a changed amount can fade in.
 */
public class AmountView extends TextView {

    public static final long FADE_MILLIS = 300L;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAmount(String amount, boolean animate) {
        // Compared before setText, since afterwards the two always match. amount must be non-null.
        boolean changed = !amount.contentEquals(getText());
        setText(amount);
        if (animate && changed) {
            // Cancelling first makes a fade that is already running restart from zero alpha.
            animate().cancel();
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_MILLIS).start();
        }
    }
}

package app.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Lets subclasses implement only onTextChanged.
 */
public abstract class TextWatcherAdapter implements TextWatcher {
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    public void afterTextChanged(Editable editable) {
    }
}

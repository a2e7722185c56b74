/*
 * Gives TextWatcher empty beforeTextChanged and afterTextChanged methods, so subclasses only
 * implement onTextChanged.
 */
package app.util;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class TextWatcherAdapter implements TextWatcher {
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable editable) {
    }
}

/*
 * Callback through which a host passes an activity result code and its intent onward.
 */
package app.web;

import android.content.Intent;

public interface ActivityResultListener {
    
    void onActivityResult(int resultCode, Intent intent);
}

package startup;

import com.appsflyer.AppsFlyerConversionListener;
import com.cytezo.system.AppPref;

import app.services.ToggleCallback;

import java.util.Map;
import java.util.Objects;

/**
 * Receives AppsFlyer's install attribution: keeps the affiliation values for the registration
 * page, then toggles the callback, true with attribution data and false without.
 */
public class ConversionListener implements AppsFlyerConversionListener {
    private final ToggleCallback callback;

    public ConversionListener(ToggleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> data) {
        // A missing key becomes an empty string and overwrites any earlier value; other types are
        // stored through toString.
        AppPref.setAff(Objects.toString(data.get("aff"), ""));
        AppPref.setAffTrack(Objects.toString(data.get("afftrack"), ""));
        AppPref.setAffSub(Objects.toString(data.get("aff_sub"), ""));
        // Toggled only after all three values are saved.
        callback.onToggled(true);
    }

    @Override
    public void onConversionDataFail(String error) {
        callback.onToggled(false);
    }

    /**
     * Neither of these methods toggles the callback.
     */
    @Override
    public void onAppOpenAttribution(Map<String, String> data) {
    }

    @Override
    public void onAttributionFailure(String error) {
    }
}

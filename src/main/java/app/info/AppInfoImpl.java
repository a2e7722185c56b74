/*
 * Answers app-info queries with fixed values, except isTablet, which reads Flags.tablet on each
 * call.
 */
package app.info;

import ui.Flags;

import java.util.Locale;

public class AppInfoImpl implements app.services.AppInfo {

    @Override
    public String getVersionName() {

        // The %d number is formatted with the default locale's digits, so the result is "1.0.3
        // (88)" in most locales.
        return String.format(Locale.getDefault(), "%s (%d)",
                "1.0.3",
                88);
    }

    @Override
    public boolean isTablet() {
        return Flags.tablet;
    }

    @Override
    public String getAppName() {
        return "161";
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean isProduction() {
        return true;
    }

    @Override
    public String getVersion() {
        return "208831";
    }

    @Override
    public String getPlatform() {
        return "facebook_android";
    }

    @Override
    public String getAppsFlyerDevKey() {
        return "APP_KEY_PLACEHOLDER";
    }
}

/*
 * Keeps three affiliate strings in PrefsStore under fixed keys, each read back with an
 * empty-string default. getTrackingParams combines them with the AppsFlyer device id into a
 * parameter map.
 */
package com.cytezo.system;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;

import app.services.UiUtils;
import app.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

public class AppPref {

    public static String getAff() {
        return PrefsStore.getString("AFF", "");
    }

    public static void setAff(String aff) {
        PrefsStore.putString("AFF", aff);
    }

    public static String getAffTrack() {
        return PrefsStore.getString("AFF_TRACK", "");
    }

    public static void setAffTrack(String affTrack) {
        PrefsStore.putString("AFF_TRACK", affTrack);
    }

    public static String getAffSub() {
        return PrefsStore.getString(("AFF_SUB"), "");
    }

    public static void setAffSub(String affSub) {
        PrefsStore.putString("AFF_SUB", affSub);
    }


    /**
     * touch_id is always put, even if null. The other three are added only when non-empty, and the
     * AFF_SUB value goes under the key aff_model. For example, a stored aff with empty track and
     * sub values gives exactly two entries, touch_id and aff.
     */
    public static Map<String, Object> getTrackingParams(){

            String touchId = AppsFlyerLib.getInstance().getAppsFlyerUID(UiUtils.getContext());
            String aff = AppPref.getAff();
            String affTrack = AppPref.getAffTrack();
            String affSub = AppPref.getAffSub();

            return new HashMap<String,Object>(){{
                put("touch_id",touchId);
                if (!TextUtils.isEmpty(aff)) put("aff", aff);
                if (!TextUtils.isEmpty(affTrack)) put("afftrack", affTrack);
                if (!TextUtils.isEmpty(affSub)) put("aff_model", affSub);
            }};
    }


}

/*
 * Per-account trading options read from JSON by Gson and passed between Android components as a
 * Parcelable. Boxed fields stay null when missing, and the parcel code keeps those nulls.
 */
package com.cytezo.core.api.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TradingSettings implements Parcelable {

    @SerializedName("auto_margin_call")
    public Boolean autoMarginCall;

    @SerializedName("stop_out_threshold")
    public Integer stopOutThreshold;

    @SerializedName("spot_option")
    public Boolean spotOption;

    @SerializedName("lower_instrument_id")
    public String lowerInstrumentId;

    @SerializedName("upper_instrument_id")
    public String upperInstrumentId;

    @SerializedName("lower_instrument_strike")
    public Long lowerInstrumentStrike;

    @SerializedName("upper_instrument_strike")
    public Long upperInstrumentStrike;

    @SerializedName("payout_limit")
    public PayoutLimit payoutLimit;

    public TradingSettings(Parcel in) {
        // readValue keeps nulls that writeValue stored, unlike primitive reads; the order here
        // must match writeToParcel field for field.
        autoMarginCall = (Boolean) in.readValue(Boolean.class.getClassLoader());
        stopOutThreshold = (Integer) in.readValue(Integer.class.getClassLoader());
        spotOption = (Boolean) in.readValue(Boolean.class.getClassLoader());
        lowerInstrumentId = in.readString();
        upperInstrumentId = in.readString();
        lowerInstrumentStrike = (Long) in.readValue(Long.class.getClassLoader());
        upperInstrumentStrike = (Long) in.readValue(Long.class.getClassLoader());
        // Returns null when null was written, so payoutLimit can be null after unparcelling.
        payoutLimit = in.readParcelable(PayoutLimit.class.getClassLoader());
    }

    public TradingSettings() {
    }

    public static final Creator<TradingSettings> CREATOR = new Creator<TradingSettings>() {
        @Override
        public TradingSettings createFromParcel(Parcel in) {
            return new TradingSettings(in);
        }

        @Override
        public TradingSettings[] newArray(int size) {
            return new TradingSettings[size];
        }
    };

    public PayoutLimit getPayoutLimit() {
        // Can be null when the JSON has no payout_limit.
        return payoutLimit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order the Parcel constructor reads; changing one side without the other shifts
        // every later field.
        dest.writeValue(autoMarginCall);
        dest.writeValue(stopOutThreshold);
        dest.writeValue(spotOption);
        dest.writeString(lowerInstrumentId);
        dest.writeString(upperInstrumentId);
        dest.writeValue(lowerInstrumentStrike);
        dest.writeValue(upperInstrumentStrike);
        dest.writeParcelable(payoutLimit, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Payout cap with an absolute amount and a percent, read by Gson and passed between Android
 * components as a Parcelable. Getters return 0 for missing values, and parcelling writes those
 * getter values, so a null field comes back as 0 after a round trip.
 */
package com.cytezo.core.api.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayoutLimit implements Parcelable {

    @SerializedName("absolute")
    private Double absolute;

    @SerializedName("percent")
    private Integer percent;

    public PayoutLimit(Parcel in) {
        // Must read in the same order writeToParcel writes: double first, then int.
        absolute = in.readDouble();
        percent = in.readInt();
    }

    public PayoutLimit() {
    }

    public double getAbsolute() {
        return absolute != null ? absolute : 0;
    }

    public int getPercent() {
        return this.percent != null ? percent : 0;
    }

    public static final Creator<PayoutLimit> CREATOR = new Creator<PayoutLimit>() {
        @Override
        public PayoutLimit createFromParcel(Parcel in) {
            return new PayoutLimit(in);
        }

        @Override
        public PayoutLimit[] newArray(int size) {
            return new PayoutLimit[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 0 in place of null because Parcel.writeDouble and writeInt take primitives.
        dest.writeDouble(getAbsolute());
        dest.writeInt(getPercent());
    }
}

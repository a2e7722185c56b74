package com.cytezo.core.api.requests.bus.kyc.entry;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * State of a verification step; the app reads none but UNKNOWN.
 */
@JsonAdapter(value = UnknownFallback.class, nullSafe = false)
public enum KycStepState {
    /**
     * Must stay named UNKNOWN; UnknownFallback finds it by that name.
     */
    @SerializedName("unknown")
    UNKNOWN
}

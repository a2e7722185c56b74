package com.cytezo.core.api.requests.bus.kyc.entry;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * The account's verification level; the app reads none but UNKNOWN.
 */
@JsonAdapter(value = UnknownFallback.class, nullSafe = false)
public enum VerificationLevel {
    /**
     * UnknownFallback finds this by name, so the name must stay UNKNOWN.
     */
    @SerializedName("unknown")
    UNKNOWN
}

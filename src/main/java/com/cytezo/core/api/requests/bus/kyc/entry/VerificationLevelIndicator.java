package com.cytezo.core.api.requests.bus.kyc.entry;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Whether the verification level asks the user to act.
 */
@JsonAdapter(value = UnknownFallback.class, nullSafe = false)
public enum VerificationLevelIndicator {
    /**
     * Null or unlisted indicators read as this, which isNeedAttention treats as needing nothing.
     */
    @SerializedName("unknown")
    UNKNOWN,
    @SerializedName("need_action")
    NEED_ACTION;

    public boolean isNeedAttention() {
        return this == NEED_ACTION;
    }
}

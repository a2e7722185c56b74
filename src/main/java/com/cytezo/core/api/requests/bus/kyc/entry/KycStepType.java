/*
 * Verification step kinds, read by their serialized names. Because nullSafe is false,
 * UnknownFallback also receives JSON null, so a null or unrecognised name reads as UNKNOWN.
 */
package com.cytezo.core.api.requests.bus.kyc.entry;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Verification steps, in the order the account menu offers them.
 */
@JsonAdapter(value = UnknownFallback.class, nullSafe = false)
public enum KycStepType {
    @SerializedName("unknown")
    UNKNOWN,
    @SerializedName("profile")
    PROFILE,
    @SerializedName("tin")
    TIN,
    @SerializedName("phone")
    PHONE,
    @SerializedName("email")
    EMAIL,
    @SerializedName("kyc_questionnaire")
    KYC_QUESTIONNAIRE,
    @SerializedName("kyc_documents_poi")
    KYC_DOCUMENTS_POI,
    @SerializedName("kyc_documents_poa")
    KYC_DOCUMENTS_POA
}

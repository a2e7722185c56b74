/*
 * Gson model of a verification step plus a fixed ordering: priorityOf ranks step types, and
 * PRIORITY_ORDER sorts steps by that rank, lowest first.
 */
package app.kyc.entry;

import com.google.gson.annotations.SerializedName;
import com.cytezo.core.api.requests.bus.kyc.entry.KycStepState;
import com.cytezo.core.api.requests.bus.kyc.entry.KycStepType;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class KycStep {
    @SerializedName("step_id")
    public KycStepType stepType = KycStepType.UNKNOWN;
    @SerializedName("state")
    public KycStepState state = KycStepState.UNKNOWN;
    @SerializedName("is_skip_allowed")
    public Boolean skipAllowed = false;
    @SerializedName("title")
    public String title = "";
    @SerializedName("reason")
    public String reason = "";

    /**
     * VerificationLevelInfo keeps only steps of these types before it orders them.
     */
    public static final List<KycStepType> REQUIRED_TYPES = Arrays.asList(
            KycStepType.PROFILE,
            KycStepType.TIN,
            KycStepType.PHONE,
            KycStepType.EMAIL,
            KycStepType.KYC_QUESTIONNAIRE,
            KycStepType.KYC_DOCUMENTS_POI,
            KycStepType.KYC_DOCUMENTS_POA);

    /**
     * stepType must not be null, because switching on a null enum throws NullPointerException.
     */
    public static int priorityOf(KycStepType kycStepType) {
        switch (kycStepType) {
            case PROFILE:
                return 0;
            case TIN:
                return 1;
            case PHONE:
                return 2;
            case EMAIL:
                return 3;
            case KYC_QUESTIONNAIRE:
                return 4;
            case KYC_DOCUMENTS_POI:
            // Both document steps share rank 5, so neither outranks the other.
            case KYC_DOCUMENTS_POA:
                return 5;
        }
        // Any type not listed, UNKNOWN included, sorts last.
        return Integer.MAX_VALUE;
    }

    public static int comparePriority(KycStep first, KycStep second) {
        // Integer.compare avoids the overflow a subtraction would hit with MAX_VALUE. For PHONE
        // against EMAIL it compares 2 with 3 and returns a negative number.
        return Integer.compare(priorityOf(first.stepType), priorityOf(second.stepType));
    }

    public static final Comparator<KycStep> PRIORITY_ORDER = KycStep::comparePriority;
}

/*
 * Gson model of a user's verification level. findNextStep returns the highest-priority step of a
 * required type from requiredSteps, or from needActionSteps when the first list has none.
 */
package app.kyc.entry;

import com.google.gson.annotations.SerializedName;
import com.cytezo.core.api.requests.bus.kyc.entry.VerificationLevel;
import com.cytezo.core.api.requests.bus.kyc.entry.VerificationLevelIndicator;

import app.util2.CollectionUtil;

import java.util.Collections;
import java.util.List;

public class VerificationLevelInfo {
  @SerializedName("user_id")
  public Long userId = (long)-1;
  @SerializedName("level")
  public VerificationLevel level = VerificationLevel.UNKNOWN;
  @SerializedName("level_indicator")
  public VerificationLevelIndicator levelIndicator = VerificationLevelIndicator.UNKNOWN;
  @SerializedName("show_level_indicator")
  public Boolean showLevelIndicator = true;
  @SerializedName("required_steps")
  public List<KycStep> requiredSteps = Collections.emptyList();
  @SerializedName("need_action_steps")
  public List<KycStep> needActionSteps = Collections.emptyList();

  public static boolean isRequiredStep(KycStep step) {
    return KycStep.REQUIRED_TYPES.contains(step.stepType);
  }

  public KycStep findNextStep() {
    KycStep nextStep = findFirstStep(requiredSteps);

    if (nextStep == null) {
      nextStep = findFirstStep(needActionSteps);
    }

    return nextStep;
  }

  public final KycStep findFirstStep(List<KycStep> steps) {
    // A null, empty or fully filtered list gives null, which lets findNextStep fall through to the
    // second list.
    if (steps == null) {
      return null;
    }

    // Steps of types such as UNKNOWN are dropped here, so they can never be returned.
    List<KycStep> filtered = CollectionUtil.filter(steps, VerificationLevelInfo::isRequiredStep);

    // Collections.sort is stable, so tied steps keep their list order. Given EMAIL, TIN and
    // PROFILE, PROFILE comes first.
    Collections.sort(filtered, KycStep.PRIORITY_ORDER);

    return !filtered.isEmpty() ? filtered.get(0) : null;
  }
}

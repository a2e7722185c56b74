/*
 * Gson wrapper around verification level data, defaulting to an empty info object.
 */
package app.kyc.entry;

import com.google.gson.annotations.SerializedName;

public class VerificationResponse {
  @SerializedName("verification_level_data")
  public VerificationLevelInfo verificationLevelData = new VerificationLevelInfo();
}

/*
 * Gson target for "id"; the boxed Long stays null when absent.
 */
package api.portfolio;

import com.google.gson.annotations.SerializedName;

public class IdResponse {
    @SerializedName(value = "id")
    public Long positionId;
}

/*
 * Gson envelope whose "result" key holds the Avatar payload.
 */
package app.avatar;

import com.google.gson.annotations.SerializedName;

public class AvatarResponse {
    @SerializedName("result")
    public Avatar result;
}

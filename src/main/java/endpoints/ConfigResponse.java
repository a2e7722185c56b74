/*
 * Gson target for a config reply; absent keys keep the defaults false and an empty ServerConfig.
 */
package endpoints;

import com.google.gson.annotations.SerializedName;

public class ConfigResponse {
    @SerializedName("isSuccessful")
    public Boolean isSuccessful = Boolean.FALSE;

    @SerializedName("result")
    public ServerConfig result = new ServerConfig();
    
    public ConfigResponse() {
    }
}

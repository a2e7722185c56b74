package api.portfolio;

import com.google.gson.annotations.SerializedName;

/**
 * positionId is -1 until Gson sets it, marking an absent "id".
 */
public class IdLongResponse {
    @SerializedName(value = "id")
    public long positionId;
    public IdLongResponse(){
        this.positionId = -1;
    }
}

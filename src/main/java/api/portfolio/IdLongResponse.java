package api.portfolio;

import com.google.gson.annotations.SerializedName;

/**
 * recordId is -1 until Gson sets it, marking an absent "id".
 */
public class IdLongResponse {
    @SerializedName(value = "id")
    public long recordId;
    public IdLongResponse(){
        this.recordId = -1;
    }
}

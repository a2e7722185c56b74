/*
 * Gson model of one avatar record whose four fields are filled from the JSON keys named in the
 * annotations. Equality and hashing both use all four fields, so two avatars match only when id,
 * status, url and thumbnails all match.
 */
package app.avatar;

import com.google.gson.annotations.SerializedName;
import com.cytezo.core.api.account.avatar.Status;

import java.util.List;
import java.util.Objects;

public final class Avatar {

    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private Status status;

    @SerializedName("url")
    private String url;

    /**
     * Elements are kept as untyped objects, so list equality depends on whatever element types
     * Gson produced.
     */
    @SerializedName("thumbnails")
    private List<Object> thumbnails;


    public String getUrl() {
        return url;
    }

    /**
     * Matches only the exact Avatar class, then compares field by field with Objects.equals, so
     * two null fields count as equal.
     */
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && Avatar.class == o.getClass()) {
            Avatar avatar = (Avatar)o;
            if(!Objects.equals(this.id, avatar.id)) {
                return false;
            } else if(!Objects.equals(this.status, avatar.status)) {
                return false;
            } else if(!Objects.equals(this.url, avatar.url)) {
                return false;
            } else {
                return Objects.equals(this.thumbnails, avatar.thumbnails);
            }
        } else {
            return false;
        }
    }

    /**
     * Combines the same four fields that equals uses, in 31-based steps, with null adding 0, which
     * keeps hashCode consistent with equals.
     */
    public int hashCode() {
        int result = this.id != null?this.id.hashCode():0;
        result = 31 * result + (this.status != null?this.status.hashCode():0);
        result = 31 * result + (this.url != null?this.url.hashCode():0);
        result = 31 * result + (this.thumbnails != null?this.thumbnails.hashCode():0);
        return result;
    }

    public String toString() {
        return "Avatar{id=\'" + this.id + '\'' + ", status=\'" + this.status + '\'' + ", url=\'" + this.url + '\'' + ", thumbnails=" + this.thumbnails + '}';
    }

}

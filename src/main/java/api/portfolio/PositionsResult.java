/*
 * Gson-read list of positions with a total count; missing keys keep the defaults 0 and an empty
 * list, and toString prints both fields, the list through its own toString.
 */
package api.portfolio;

import com.google.gson.annotations.SerializedName;
import com.cytezo.core.api.entry.Position;

import java.util.Collections;
import java.util.List;

public class PositionsResult {

    @SerializedName("total")
    public Long total;

    @SerializedName("positions")
    public List<Position> positions;

    public PositionsResult() {
        this.total = 0L;
        this.positions = Collections.emptyList();
    }

    @Override
    public String toString() {
        return "PositionsResult{" +
                "total=" + total +
                ", positions=" + positions +
                '}';
    }
}

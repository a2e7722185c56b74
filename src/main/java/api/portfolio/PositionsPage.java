/*
 * Gson-read page of portfolio positions with its offset and limit; a missing key keeps the
 * constructor default of 0 or an empty list.
 */
package api.portfolio;

import com.google.gson.annotations.SerializedName;
import com.cytezo.core.api.entry.PortfolioPosition;

import java.util.Collections;
import java.util.List;

public class PositionsPage {
    @SerializedName("offset")
    public int pageOffset;
    
    @SerializedName("limit")
    public int pageLimit;

    @SerializedName("positions")
    public List<PortfolioPosition> positions;

    public PositionsPage() {
        this.pageOffset = 0;
        this.pageLimit =  0;
        this.positions = Collections.emptyList();
    }
}

/*
 * Maps Gson-read option instruments by their index, building a fresh HashMap on each call to
 * toInstrumentMap.
 */
package api.portfolio;

import com.google.gson.annotations.SerializedName;
import com.cytezo.core.api.entry.OptionInstrument;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstrumentsResponse {
    @SerializedName("instruments")
    public List<OptionInstrument> instruments = Collections.emptyList();

    public Map<Long, OptionInstrument> toInstrumentMap(){
        HashMap<Long, OptionInstrument> instrumentMap = new HashMap<>();
        for (OptionInstrument instrument : instruments) {
            // Instruments sharing an index overwrite one another, so the last in list order wins;
            // an empty list gives an empty map.
            instrumentMap.put(instrument.index, instrument);
        }
        return instrumentMap;
    }
}

/*
 * Groups Gson-read instruments under one InstrumentType and exposes them as a SparseArray keyed by
 * activeId, built lazily on the first request; building also stamps the group's type onto every
 * instrument.
 */
package api.portfolio;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.model.InstrumentType;

import java.util.Collections;
import java.util.List;

public class InstrumentGroup {

    @SerializedName("type")
    public InstrumentType type;

    @SerializedName("underlying")
    private List<Instrument> underlying;

    public SparseArray<Instrument> indexedUnderlyings;

    public InstrumentGroup() {
        this.type = InstrumentType.UNKNOWN;
        this.underlying = Collections.emptyList();
    }

    /**
     * The index is built once and cached, so later changes to underlying or type are not
     * reflected; instruments sharing an activeId keep only the last one in list order.
     */
    public SparseArray<Instrument> getIndexedUnderlyings(){
        if (indexedUnderlyings == null){
            indexedUnderlyings = new SparseArray<>(128);
            for (Instrument instrument : underlying) {
                indexedUnderlyings.put(instrument.activeId, assignType(instrument,type));
            }
        }
        return indexedUnderlyings;
    }

    public final Instrument assignType(Instrument instrument, InstrumentType type) {
        instrument.instrumentType = type;
        return instrument;
    }

}

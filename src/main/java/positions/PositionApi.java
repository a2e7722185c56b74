/*
 * Builds the websocket requests for digital options: placing and closing positions, history and
 * open positions for a balance, price and instrument subscriptions, and the underlying asset list.
 * Each method wraps a request in a new JsonTask, parses the reply and, where needed, maps it to
 * the shape callers use. Subscriptions are built with buildSubscribe and one-shot requests with
 * build. Methods that read AccountSettingsHolder.current take the user group and regulation flag
 * when they are called, so a stream built earlier keeps the values it was built with.
 */
package positions;

import android.util.SparseArray;

import api.portfolio.IdLongResponse;
import api.portfolio.IdResponse;
import api.portfolio.InstrumentGroup;
import api.portfolio.InstrumentsResponse;
import api.portfolio.OptionChain;
import api.portfolio.PositionsPage;
import api.portfolio.PositionsResult;

import app.observable.Observable;
import app.task.JsonTask;
import app.websocket.request.WebSocketRequest;

import com.cytezo.core.api.account.AccountSettingsHolder;
import com.cytezo.core.api.entry.ClientPrice;
import com.cytezo.core.api.entry.Position;
import com.cytezo.core.api.entry.Strike;
import com.cytezo.core.api.entry.Instrument;
import com.cytezo.core.api.entry.OptionInstrument;
import com.cytezo.core.api.entry.PortfolioPosition;
import com.cytezo.core.api.model.InstrumentType;
import com.cytezo.core.api.websocket.websocket.request.Microservice;
import com.cytezo.core.api.websocket.websocket.request.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PositionApi {
    /**
     * forBid picks the strike's bid or ask instrument id. The amount is sent as its decimal
     * string, so 25.5 goes out as "25.5" rather than as a number.
     */
    public static Observable<IdLongResponse> placeDigitalOption(Strike strike,
                                                                double amount,
                                                                long balanceId,
                                                                boolean forBid) {
        return new JsonTask<IdLongResponse>(new WebSocketRequest.Builder("place-digital-option").setMicroservice(Microservice.DIGITAL_OPTIONS)
                .setVersion(Version._2)
                .putParam("user_balance_id", balanceId)
                .putParam("instrument_id", forBid ? strike.bidInstrumentId : strike.askInstrumentId)
                .putParam("asset_id", strike.assetId)
                .putParam("instrument_index", strike.instrumentIndex)
                .putParam("instrument_type", strike.instrumentType)
                .putParam("amount", String.valueOf(amount))
                .build()).parseAs(IdLongResponse.class);
    }

    /**
     * The position is identified by id alone; no balance is sent.
     */
    public static Observable<IdResponse> closePosition(Long id) {
        return new JsonTask<IdResponse>(new WebSocketRequest.Builder("close-position")
                .setMicroservice(Microservice.DIGITAL_OPTIONS)
                .putParam("position_id", id)
                .build())
                .parseAs(IdResponse.class);

    }

    /**
     * Fetches one page of history rows for the balance and unwraps each PortfolioPosition to its
     * raw Position event in extractPositions.
     */
    public static Observable<List<Position>> getHistoryPositions(
            List<InstrumentType> types,
            long selectedBalanceId,
            int pageSize,
            int offset
    ) {
        // The offset counts rows, not pages.
        return new JsonTask<PositionsPage>(
                new WebSocketRequest.Builder("get-history-positions")
                        .putParam("user_balance_id", selectedBalanceId)
                        .putParam("instrument_types", types)
                        .putParam("limit", pageSize)
                        .putParam("offset", offset)
                        .setVersion(Version._2)
                        .build()
        ).parseAs(PositionsPage.class)
                .map(page -> extractPositions(page));
    }

    /**
     * Subscribes to generated client prices for one asset, instrument type and instrument index.
     * Messages whose chain differs in any of the three are filtered out by matchesPrice before
     * toOptionMap runs.
     */
    public static Observable<Map<String, ClientPrice>> getClientPrices(
            int assetId,
            InstrumentType instrType,
            long instrIndex
    ) {
        return new JsonTask<OptionChain>(new WebSocketRequest.Builder("client-price-generated")
                .putParam("active_id", assetId)
                .putParam("user_group_id", AccountSettingsHolder.current.userGroupId)
                .putParam("instrument_type", instrType)
                .putParam("instrument_index", instrIndex)
                .buildSubscribe()
        ).parseAs(OptionChain.class)
                .filter(chain -> matchesPrice(assetId, instrType, instrIndex, chain))
                .map(OptionChain::toOptionMap);
    }

    /**
     * One-shot list of the asset's instruments of this type; PositionRepository turns it into the
     * map that seeds its scan.
     */
    public static Observable<InstrumentsResponse> getInstruments(
            int assetId,
            InstrumentType instrType
    ) {
        return new JsonTask<InstrumentsResponse>(new WebSocketRequest.Builder("get-instruments")
                .setMicroservice(Microservice.DIGITAL_OPTIONS_INSTRUMENTS)
                .putParam("asset_id", assetId)
                .putParam("instrument_type", instrType)
                .build()
        ).parseAs(InstrumentsResponse.class);
    }

    /**
     * Subscription to instruments generated later, which PositionRepository folds into that map by
     * index.
     */
    public static Observable<OptionInstrument> getInstrumentGenerated(
            int assetId,
            InstrumentType instrType) {
        return new JsonTask<OptionInstrument>(new WebSocketRequest.Builder("instrument-generated")
                .setMicroservice(Microservice.DIGITAL_OPTIONS_INSTRUMENTS)
                .putParam("asset_id", assetId)
                .putParam("instrument_type", instrType)
                .buildSubscribe()
        ).parseAs(OptionInstrument.class);
    }

    /**
     * Change events for digital positions on the balance. They are used to patch the open list
     * and, filtered to closed ones, to extend history.
     */
    public static Observable<Position> positionChangeStream(long balanceId) {
        return new JsonTask<Position>(new WebSocketRequest.Builder("position-changed")
                .setMicroservice(Microservice.DIGITAL_OPTIONS)
                .putParam("user_balance_id", balanceId)
                .putParam("instrument_type", InstrumentType.DIGITAL_INSTRUMENT)
                .putParam("user_group_id", AccountSettingsHolder.current.userGroupId)
                .buildSubscribe()
        ).parseAs(Position.class);
    }

    /**
     * Current digital positions of the balance, reduced to the bare list.
     */
    public static Observable<List<Position>> positionsStream(long balanceId) {
        return new JsonTask<PositionsResult>(new WebSocketRequest.Builder("get-positions")
                .setMicroservice(Microservice.DIGITAL_OPTIONS)
                .putParam("user_balance_id", balanceId)
                .putParam("instrument_type", InstrumentType.DIGITAL_INSTRUMENT)
                .build()
        ).parseAs(PositionsResult.class)
                .map(PositionApi::extractPositionList);
    }

    /**
     * filter_suspended is sent as false; getIndexedUnderlyings turns the reply into a SparseArray.
     */
    public static Observable<SparseArray<Instrument>> getUnderlyingList() {
        return new JsonTask<InstrumentGroup>(new WebSocketRequest.Builder("get-underlying-list")
                .setMicroservice(Microservice.DIGITAL_OPTIONS_INSTRUMENTS)
                .setVersion(Version._1)
                .putParam("filter_suspended", Boolean.FALSE)
                .build())
                .parseAs(InstrumentGroup.class)
                .map(InstrumentGroup::getIndexedUnderlyings);
    }

    /**
     * Updates to the underlying list, which PositionRepository concatenates after
     * getUnderlyingList.
     */
    public static Observable<SparseArray<Instrument>> underlyingListChangeStream() {
        return new JsonTask<InstrumentGroup>(new WebSocketRequest.Builder("underlying-list-changed")
                .setMicroservice(Microservice.DIGITAL_OPTIONS_INSTRUMENTS)
                .setVersion(Version._1)
                .putParam("user_group_id", AccountSettingsHolder.current.userGroupId)
                .putParam("is_regulated", AccountSettingsHolder.current.regulated)
                .buildSubscribe()
        ).parseAs(InstrumentGroup.class)
                .map(InstrumentGroup::getIndexedUnderlyings);
    }

    /**
     * Keeps page order and takes each PortfolioPosition's rawEvent.
     */
    public static List extractPositions(PositionsPage page) {
        List positions = new ArrayList();
        for (PortfolioPosition portfolioPosition : page.positions) {
            positions.add(portfolioPosition.rawEvent);
        }

        return positions;
    }

    /**
     * Asset id, instrument type and instrument index must all match; the type is compared by
     * reference.
     */
    public static boolean matchesPrice(int assetId, InstrumentType instrumentType, long instrumentIndex, OptionChain chain) {
        return chain.assetId == assetId &&
                chain.instrumentType == instrumentType &&
                chain.instrumentIndex == instrumentIndex;
    }

    public static List extractPositionList(PositionsResult result) {
        return result.positions;
    }
}

package tool.allcalldetail.livetrainstatus.toolappszone_History_DB;

import android.content.Context;

import org.json.JSONException;

/**
 * Keeps recent trains-between-stations searches (sno, source, destination, day, month, year),
 * newest first, and creates the tables of every history helper in the shared HistoryDB file.
 */
public class toolappszone_History_SearchTrain extends toolappszone_History_SeatAvailability {

    private final Context context;

    public toolappszone_History_SearchTrain(Context context) {
        super(context, "search_train", "src", "dst", "day", "month", "year");
        this.context = context;
    }

    public boolean addData(String src, String dst, String day, String month, String year) throws JSONException {
        return insert(src, dst, day, month, year);
    }

    /** A search already kept is moved to the top, and true is returned so that it is not added twice. */
    public boolean ifAlreadyExists(String src, String dst, String day, String month, String year) {
        return moveToTop(src, dst, day, month, year);
    }

    // HistoryDB has one version for all helpers, so only the first helper to open it runs its own
    // onCreate: the splash creates every helper's table here, each from that helper's own onCreate.
    public void createSeatAvailabilityTable() {
        new toolappszone_History_SeatAvailability(context).onCreate(getWritableDatabase());
    }

    public void createTT_Table() {
        new toolappszone_History_TimeTable(context).onCreate(getWritableDatabase());
    }

    public void createLiveStatus_Table() {
        new toolappszone_History_LiveStatus(context).onCreate(getWritableDatabase());
    }

    public void createPnrStatus_Table() {
        new toolappszone_History_PnrStatus(context).onCreate(getWritableDatabase());
    }

    public void createFareEnquiryTable() {
        new toolappszone_History_FareEnquiry(context).onCreate(getWritableDatabase());
        new toolappszone_History_Fare(context).onCreate(getWritableDatabase());
    }

    public void createStationStatus_Table() {
        new toolappszone_History_StationStatus(context).onCreate(getWritableDatabase());
    }

    public void createRouteSchedule_Table() {
        new toolappszone_History_RouteSchedule(context).onCreate(getWritableDatabase());
    }

    public void createCoachLocator_Table() {
        new toolappszone_History_CoachLocator(context).onCreate(getWritableDatabase());
    }

    public void createPlatformEnquiry_Table() {
        new toolappszone_History_PlatformEnquiry(context).onCreate(getWritableDatabase());
    }
}

/*
 * Holds eleven string values, one per app feature, in the shape the Firebase Realtime Database
 * client maps to and from. Public fields and a no-argument constructor let the client fill an
 * instance from stored data. @IgnoreExtraProperties makes it skip stored keys that have no
 * matching field. toMap produces the same keys for writes, and Serializable allows an instance to
 * be put in an Intent or Bundle.
 */
package tool.allcalldetail.livetrainstatus;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class toolappszone_SearchUrlData implements Serializable {
    public String searchtrains;
    public String timetable;
    public String pnrstatus;
    public String seatavailablity;
    public String fareenquiry;
    public String stationstatus;
    public String coachlocator;
    public String platformlocator;
    public String cancelled;
    public String diverted;
    public String rescheduled;

    /**
     * Firebase needs this constructor to create the object before setting fields. Defaulting to ""
     * means keys absent from the stored data read as empty strings, not null.
     */
    public toolappszone_SearchUrlData() {
        this.searchtrains = "";
        this.timetable = "";
        this.pnrstatus = "";
        this.seatavailablity = "";
        this.fareenquiry = "";
        this.stationstatus = "";
        this.coachlocator = "";
        this.platformlocator = "";
        this.cancelled = "";
        this.diverted = "";
        this.rescheduled = "";
    }

    /**
     * Arguments are positional and all strings, so swapping two of them compiles without
     * complaint. The order must follow the field list.
     */
    public toolappszone_SearchUrlData(String searchtrains, String timetable, String pnrstatus, String seatavailablity, String fareenquiry, String stationstatus, String coachlocator, String platformlocator, String cancelled, String diverted, String rescheduled) {
        this.searchtrains = searchtrains;
        this.timetable = timetable;
        this.pnrstatus = pnrstatus;
        this.seatavailablity = seatavailablity;
        this.fareenquiry = fareenquiry;
        this.stationstatus = stationstatus;
        this.coachlocator = coachlocator;
        this.platformlocator = platformlocator;
        this.cancelled = cancelled;
        this.diverted = diverted;
        this.rescheduled = rescheduled;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("searchtrains", searchtrains);
        result.put("timetable", timetable);
        result.put("pnrstatus", pnrstatus);
        result.put("seatavailablity", seatavailablity);
        result.put("fareenquiry", fareenquiry);
        result.put("stationstatus", stationstatus);
        result.put("coachlocator", coachlocator);
        result.put("platformlocator", platformlocator);
        result.put("cancelled", cancelled);
        result.put("diverted", diverted);
        result.put("rescheduled", rescheduled);
        return result;
    }
}

package tool.allcalldetail.livetrainstatus;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class toolappszone_SearchUrlData implements Serializable {
    /**
     * The fields are static, so every instance shares one set and each constructor overwrites it.
     * Java serialization carries none of them.
     */
    public static String searchtrains;
    public static String timetable;
    public static String pnrstatus;
    public static String seatavailablity;
    public static String fareenquiry;
    public static String stationstatus;
    public static String coachlocator;
    public static String platformlocator;
    public static String cancelled;
    public static String diverted;
    public static String rescheduled;

    public toolappszone_SearchUrlData() {
        this.searchtrains = "";
        this.timetable = "";
        this.seatavailablity = "";
        this.fareenquiry = "";
        this.stationstatus = "";
        this.coachlocator = "";
        this.platformlocator = "";
        this.cancelled = "";
        this.diverted = "";
        this.rescheduled = "";
    }

    public toolappszone_SearchUrlData(String searchtrains, String timetable, String pnrstatus, String seatavailablity, String fareenquiry, String stationstatus, String coachlocator, String platformlocator, String cancelled, String diverted, String rescheduled) {
        this.searchtrains = searchtrains;
        this.timetable = timetable;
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
        // timetable and stationstatus are stored under prefixed keys; the other fields use their
        // own names as keys.
        result.put("toolappszone_timetable", timetable);
        result.put("seatavailablity", seatavailablity);
        result.put("fareenquiry", fareenquiry);
        result.put("toolappszone_stationstatus", stationstatus);
        result.put("coachlocator", coachlocator);
        result.put("platformlocator", platformlocator);
        result.put("cancelled", cancelled);
        result.put("diverted", diverted);
        result.put("rescheduled", rescheduled);
        return result;
    }
}

// Part of the local replacement server (see LocalServer): stands in for the trains-between-stations
// service, GET link_search_train?fromStation=X&toStation=Y (http://sanewfindtrains1.appspot.com/api/findtrains,
// http://search-backend.example/api/findtrains, http://findtrains.example/api/findtrains).
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * {"trainData": [...]}: every train that stops at X and later at Y, by its departure from X. Each gives
 * the times at X and Y, the running days at X (Monday first, "1" = runs), the classes as 8 flags in the
 * order 1A,2A,3A,CC,FC,SL,2S,3E, distance, average speed, pantry, and one general-quota fare per offered
 * class in that order (rate tables fare_class, fare_train_type). Unknown station, or no train: 404.
 */
final class TrainsBetweenEndpoint implements Endpoint {

    static final List<String> CLASSES = Arrays.asList("1A", "2A", "3A", "CC", "FC", "SL", "2S", "3E");

    @Override
    public Reply answer(Request request) throws Exception {
        String from = request.param("fromStation"), to = request.param("toStation");
        if (Data.row("SELECT scode FROM station WHERE scode = ?", from) == null
                || Data.row("SELECT scode FROM station WHERE scode = ?", to) == null) {
            return Reply.error(404, "Station not found");
        }
        TreeMap<String, JSONObject> trains = new TreeMap<>();
        for (Map<String, String> train : Data.rows("SELECT * FROM trains ORDER BY tno")) {
            Map<String, String> x = null, y = null;
            for (Map<String, String> stop : Data.stops(train.get("tid"))) {
                if (x == null && stop.get("scode").equals(from)) x = stop;
                else if (x != null && stop.get("scode").equals(to)) y = stop;
            }
            if (y != null) trains.put(x.get("depart") + train.get("tno"), train(train, x, y));
        }
        if (trains.isEmpty()) return Reply.error(404, "No direct train between " + from + " and " + to);
        return Reply.json(new JSONObject().put("trainData", new JSONArray(trains.values())));
    }

    private static JSONObject train(Map<String, String> train, Map<String, String> x, Map<String, String> y) throws Exception {
        // the run that starts on a Monday: where it leaves X, and the weekday of that for each start day
        LocalDate monday = LocalDate.of(2024, 1, 1);
        LocalDateTime leaves = Data.time(monday, x, "depart"), arrives = Data.time(monday, y, "arrive");
        int later = (int) (leaves.toLocalDate().toEpochDay() - monday.toEpochDay());
        char[] days = "0000000".toCharArray();
        for (int d = 0; d < 7; d++) {
            if (train.get("day").charAt(d) == 'Y') days[(d + later) % 7] = '1';
        }
        long minutes = Duration.between(leaves, arrives).toMinutes();
        int km = Integer.parseInt(y.get("distance")) - Integer.parseInt(x.get("distance"));
        List<String> offered = Arrays.asList(train.get("class").split(" "));
        StringBuilder classes = new StringBuilder();
        JSONArray fares = new JSONArray();
        for (String cls : CLASSES) {
            classes.append(offered.contains(cls) ? '1' : '0');
            if (offered.contains(cls)) fares.put(String.valueOf(fare(train, cls, km)));
        }
        Map<String, String> pantry = Data.row("SELECT pantry FROM train_pantry WHERE tno = ?", train.get("tno"));
        return new JSONObject()
                .put("trainNumber", train.get("tno"))
                .put("trainName", train.get("tname"))
                .put("departureTime", x.get("depart"))
                .put("arrivalTime", y.get("arrive"))
                .put("duration", String.format("%d.%02d", minutes / 60, minutes % 60))
                .put("originStation", Data.stationName(x.get("scode")) + "(" + x.get("scode") + ")")
                .put("destinationStation", Data.stationName(y.get("scode")) + "(" + y.get("scode") + ")")
                .put("daysOfWeek", new String(days))
                .put("classes", classes.toString())
                .put("distance", String.valueOf(km))
                .put("trainType", train.get("ttype"))
                .put("avgSpeed", String.valueOf(Math.round(km * 60.0 / minutes)))
                .put("pantry", pantry == null ? "0" : pantry.get("pantry"))
                .put("fares", fares);
    }

    /** The general-quota total fare of a class over km, as the fare endpoint computes it. */
    static long fare(Map<String, String> train, String cls, int km) throws Exception {
        long[] c = FareEndpoint.charges(train, Data.row("SELECT * FROM fare_class WHERE class = ?", cls),
                Data.row("SELECT * FROM fare_quota WHERE quota = ?", "GN"), km);
        return c[0] + c[1] + c[2] + c[3] + c[4] - c[5] + c[6];
    }
}

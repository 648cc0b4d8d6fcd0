// Part of the local replacement server (see LocalServer): stands in for the live running status service,
// GET link_newlivestatus?trainNum=N (https://api.indianrails.in/v1/newlivestatus).
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A JSON array of the train's latest runs, newest first: up to 3 start dates from tomorrow back, on the
 * train's running days. Each run gives its stops with the times of the schedule and, from the clock,
 * the station the train last reached and whether it has left it. Unknown train: 404.
 */
final class LiveStatusEndpoint implements Endpoint {

    /** The form the app compares with today ("dd MMM yyy", English). */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    @Override
    public Reply answer(Request request) throws Exception {
        Map<String, String> train = Data.train(request.param("trainNum"));
        if (train == null) return Reply.error(404, "Train not found");
        List<Map<String, String>> stops = Data.stops(train.get("tid"));
        LocalDateTime now = LocalDateTime.now();
        JSONArray runs = new JSONArray();
        LocalDate start = now.toLocalDate().plusDays(1);
        for (int back = 0; back < 8 && runs.length() < 3; back++, start = start.minusDays(1)) {
            if (Data.runsOn(train, start)) runs.put(run(start, stops, now));
        }
        return Reply.json(runs);
    }

    private static JSONObject run(LocalDate start, List<Map<String, String>> stops, LocalDateTime now) throws Exception {
        int current = 0;
        boolean departed = false;
        JSONArray stations = new JSONArray();
        for (int i = 0; i < stops.size(); i++) {
            Map<String, String> stop = stops.get(i);
            LocalDateTime arrive = Data.time(start, stop, "arrive");
            LocalDateTime depart = Data.time(start, stop, "depart");
            LocalDateTime reached = arrive != null ? arrive : depart;
            if (!reached.isAfter(now)) {
                current = i;
                departed = depart != null && !depart.isAfter(now);
            }
            // No delays are known, so the actual times are the scheduled ones; "00:00" marks the
            // source's arrival and the destination's departure, as the app reads them.
            String arr = arrive == null ? "00:00" : stop.get("arrive");
            String dep = depart == null ? "00:00" : stop.get("depart");
            stations.put(new JSONObject()
                    .put("stnCode", stop.get("scode"))
                    .put("schArrTime", arr)
                    .put("schDepTime", dep)
                    .put("actArr", arr)
                    .put("actDep", dep)
                    .put("dayCnt", Integer.parseInt(stop.get("day")) - 1)
                    .put("distance", Integer.parseInt(stop.get("distance")))
                    .put("journeyDate", DATE.format(reached))
                    .put("pfNo", stop.get("platform") == null ? "0" : stop.get("platform")));
        }
        return new JSONObject()
                .put("startDate", DATE.format(start))
                .put("departed", departed)
                .put("curStn", stops.get(current).get("scode"))
                .put("stations", stations);
    }
}

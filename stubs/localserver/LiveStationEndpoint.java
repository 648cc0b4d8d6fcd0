// Part of the local replacement server (see LocalServer): stands in for the live station board service,
// GET link_station?station=CODE (http://api.indianrails.in/livestation).
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The trains that call at the station in the next 24 hours, by the time they reach it: titleString, and
 * scheduleData with trainNumber "NUMBER NAME", and scheduledTime, delay and estimatedTime each as
 * "arrival departure" ("-" where the stop has none), and platformNo. A run that has left its source by
 * the clock runs late by the train's late_running minutes; a run not yet started is on time. Unknown
 * station: 404.
 */
final class LiveStationEndpoint implements Endpoint {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    @Override
    public Reply answer(Request request) throws Exception {
        Map<String, String> station = Data.row("SELECT * FROM station WHERE scode = ?", request.param("station"));
        if (station == null) return Reply.error(404, "Station not found");
        LocalDateTime now = LocalDateTime.now();
        List<Object[]> calls = new ArrayList<>();
        for (Map<String, String> stop : Data.rows("SELECT s.*, p.platform, t.tno, t.tname, t.day AS days, l.minutes"
                + " FROM schedule s JOIN trains t ON t.tid = s.tid"
                + " LEFT JOIN stop_platform p ON p.tid = s.tid AND p.scode = s.scode"
                + " LEFT JOIN late_running l ON l.tno = t.tno WHERE s.scode = ?", station.get("scode"))) {
            Map<String, String> source = Data.stops(stop.get("tid")).get(0);
            int day = Integer.parseInt(stop.get("day"));
            for (LocalDate start = now.toLocalDate().minusDays(day); !start.isAfter(now.toLocalDate().plusDays(1)); start = start.plusDays(1)) {
                if (stop.get("days").charAt(start.getDayOfWeek().getValue() - 1) != 'Y') continue;
                LocalDateTime arrive = Data.time(start, stop, "arrive");
                LocalDateTime depart = Data.time(start, stop, "depart");
                boolean started = !Data.time(start, source, "depart").isAfter(now);
                int late = started && stop.get("minutes") != null ? Integer.parseInt(stop.get("minutes")) : 0;
                LocalDateTime reaches = (arrive != null ? arrive : depart).plusMinutes(late);
                LocalDateTime leaves = (depart != null ? depart : arrive).plusMinutes(late);
                if (leaves.isBefore(now) || !reaches.isBefore(now.plusHours(24))) continue;
                String delay = String.format("%02d:%02d", late / 60, late % 60);
                calls.add(new Object[] {reaches, new JSONObject()
                        .put("trainNumber", stop.get("tno") + " " + stop.get("tname"))
                        .put("scheduledTime", time(arrive, 0) + " " + time(depart, 0))
                        .put("delay", (arrive == null ? "-" : delay) + " " + (depart == null ? "-" : delay))
                        .put("estimatedTime", time(arrive, late) + " " + time(depart, late))
                        .put("platformNo", stop.get("platform") == null ? "-" : stop.get("platform"))});
            }
        }
        calls.sort((a, b) -> ((LocalDateTime) a[0]).compareTo((LocalDateTime) b[0]));
        JSONArray rows = new JSONArray();
        for (Object[] call : calls) rows.put(call[1]);
        return Reply.json(new JSONObject()
                .put("titleString", station.get("sname") + " (" + station.get("scode") + "): trains in the next 24 hours")
                .put("scheduleData", rows));
    }

    private static String time(LocalDateTime at, int late) {
        return at == null ? "-" : TIME.format(at.plusMinutes(late));
    }
}

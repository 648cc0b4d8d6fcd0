// Part of the local replacement server (see LocalServer): stands in for the seat availability service,
// GET link_seat_avail?trainNo=N&dt=dd-MM-yyyy&sourceStation=S&destinationStation=D&class=C&quota=Q
// (http://saseatavailability1.appspot.com/api/seat).
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The status of the class and quota on the next 6 dates from dt (dt included) on which the train
 * leaves the source station, from the seat_quota and seat_booking tables; clusterStation names the
 * journey asked about. A train, stop pair, class, quota or date it can't answer for: errorMessage,
 * "reason - advice".
 */
final class SeatAvailabilityEndpoint implements Endpoint {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final int DATES = 6;

    @Override
    public Reply answer(Request request) throws Exception {
        String tno = request.param("trainNo"), cls = request.param("class"), quota = request.param("quota");
        String src = request.param("sourceStation"), dst = request.param("destinationStation");
        Journey journey = new Journey(tno, src, dst, cls, quota, request.param("dt"), "d-M-yyyy");
        if (journey.error != null) return Reply.json(new JSONObject().put("errorMessage", journey.error));
        JSONArray dates = new JSONArray();
        LocalDate date = journey.date;
        for (int day = 0; day < DATES * 7 && dates.length() < DATES; day++, date = date.plusDays(1)) {
            if (!journey.runs(date)) continue;
            dates.put(new JSONObject().put("date", DATE.format(date)).put("status", journey.status(date)));
        }
        JSONObject cluster = new JSONObject().put("trainNo", tno).put("dt", DATE.format(journey.date))
                .put("sourceStation", src).put("destinationStation", dst);
        return Reply.json(new JSONObject().put("clusterStation", new JSONArray().put(cluster)).put("seatAvailability", dates));
    }

    /** A journey asked about: train, the source stop, class, quota and date; error says what is wrong. */
    static final class Journey {
        String error;
        Map<String, String> train, from;
        LocalDate date;
        int berths;
        private final String cls, quota;

        Journey(String tno, String src, String dst, String cls, String quota, String date, String pattern) throws Exception {
            this.cls = cls;
            this.quota = quota;
            train = Data.train(tno);
            if (train == null) {
                error = "Train " + tno + " not found - check the train number";
                return;
            }
            List<Map<String, String>> stops = Data.stops(train.get("tid"));
            int s = -1, d = -1;
            for (int i = 0; i < stops.size(); i++) {
                if (stops.get(i).get("scode").equalsIgnoreCase(src)) s = i;
                if (stops.get(i).get("scode").equalsIgnoreCase(dst)) d = i;
            }
            if (s < 0 || d <= s) {
                error = "Train " + tno + " does not run from " + src + " to " + dst + " - check the stations";
                return;
            }
            from = stops.get(s);
            if (!Arrays.asList(train.get("class").split(" ")).contains(cls)) {
                error = "Class " + cls + " is not on train " + tno + " - choose another class";
                return;
            }
            Map<String, String> seats = Data.row("SELECT berths FROM seat_quota WHERE tno = ? AND class = ? AND quota = ?", tno, cls, quota);
            if (seats == null) {
                error = "Quota " + quota + " is not offered in " + cls + " - choose another quota";
                return;
            }
            berths = Integer.parseInt(seats.get("berths"));
            try {
                this.date = LocalDate.parse(date, DateTimeFormatter.ofPattern(pattern));
            } catch (DateTimeParseException | NullPointerException e) {
                error = "Invalid journey date - give the date as " + pattern;
                return;
            }
            if (this.date.isBefore(LocalDate.now())) {
                error = "The journey date has passed - choose a later date";
            }
        }

        /** The day the train starts for a departure from the source stop on the date. */
        LocalDate start(LocalDate date) {
            return date.minusDays(Integer.parseInt(from.get("day")) - 1);
        }

        boolean runs(LocalDate date) {
            return Data.runsOn(train, start(date));
        }

        /** Berths booked on the run that leaves the source stop on the date. */
        int booked(LocalDate date) throws Exception {
            long offset = ChronoUnit.DAYS.between(LocalDate.now(), start(date));
            Map<String, String> row = Data.row("SELECT booked FROM seat_booking WHERE tno = ? AND class = ? AND quota = ? AND doj_offset = ?",
                    train.get("tno"), cls, quota, offset);
            return row == null ? 0 : Integer.parseInt(row.get("booked"));
        }

        /** "AVAILABLE n" while berths are free, else "WL n": the place the next booking takes on the waiting list. */
        String status(LocalDate date) throws Exception {
            int booked = booked(date);
            return booked < berths ? "AVAILABLE " + (berths - booked) : "WL " + (booked - berths + 1);
        }
    }
}

// Part of the local replacement server (see LocalServer): stands in for the PNR status service,
// GET link_pnr?pnr=N (https://api.indianrails.in/v1/pnr).
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * A booking from the booking and passenger tables: journeyDetails, otherDetails and psgnDetails, one
 * object per passenger. The chart counts as prepared from 4 hours before the train leaves the
 * boarding station. Unknown PNR: 404.
 */
final class PnrEndpoint implements Endpoint {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    @Override
    public Reply answer(Request request) throws Exception {
        String pnr = request.param("pnr");
        Map<String, String> booking = Data.row("SELECT * FROM booking WHERE pnr = ?", pnr);
        if (booking == null) return Reply.error(404, "PNR not found");
        Map<String, String> train = Data.train(booking.get("tno"));
        Map<String, String> boarding = Data.row("SELECT * FROM schedule WHERE tid = ? AND scode = ?",
                train.get("tid"), booking.get("board_scode"));
        LocalDate start = LocalDate.now().plusDays(Integer.parseInt(booking.get("doj_offset")));
        LocalDateTime leaves = Data.time(start, boarding, "depart");
        boolean chartPrepared = !LocalDateTime.now().isBefore(leaves.minusHours(4));

        JSONArray passengers = new JSONArray();
        for (Map<String, String> passenger : Data.rows("SELECT * FROM passenger WHERE pnr = ? ORDER BY seq", pnr)) {
            passengers.put(new JSONObject()
                    .put("bookingStatus", passenger.get("booking_status"))
                    .put("currentStatus", passenger.get("current_status"))
                    .put("berth", passenger.get("berth")));
        }
        JSONObject journey = new JSONObject()
                .put("trainName", train.get("tname"))
                .put("trainNumber", train.get("tno"))
                .put("boardingDate", DATE.format(leaves))
                .put("class", booking.get("class"))
                .put("from", Data.stationName(booking.get("board_scode")))
                .put("boardingPoint", booking.get("board_scode"))
                .put("reservedUpto", booking.get("upto_scode"));
        return Reply.json(new JSONObject()
                .put("journeyDetails", new JSONArray().put(journey))
                .put("otherDetails", new JSONArray().put(new JSONObject().put("chartingStatus", String.valueOf(chartPrepared))))
                .put("psgnDetails", passengers));
    }
}

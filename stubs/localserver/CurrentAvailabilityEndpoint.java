// Part of the local replacement server (see LocalServer): stands in for the current availability and
// prediction service, GET http://api.confirmtkt.com/api/trains/N/availability?source=S&destination=D
// &doj=d-M-yyyy&travelclass=C&quota=Q.
package localserver;

import org.json.JSONObject;

/**
 * The status of the class and quota on the date, from the same tables as SeatAvailabilityEndpoint,
 * with the chance that a waiting-list booking is confirmed: about a tenth of the berths are expected
 * to be cancelled, so WL n clears with (c - n + 1) / (c + 1) for c = berths / 10, and not beyond c.
 * An unknown train, stop pair, class or quota, or a date the train doesn't leave the source on: a JSON
 * object with only "Error".
 */
final class CurrentAvailabilityEndpoint implements Endpoint {

    @Override
    public Reply answer(Request request) throws Exception {
        String[] path = request.path.split("/");
        String tno = path.length == 5 && path[4].equals("availability") ? path[3] : "";
        String cls = request.param("travelclass");
        SeatAvailabilityEndpoint.Journey journey = new SeatAvailabilityEndpoint.Journey(tno, request.param("source"),
                request.param("destination"), cls, request.param("quota"), request.param("doj"), "d-M-yyyy");
        if (journey.error == null && !journey.runs(journey.date)) {
            journey.error = "Train " + tno + " does not leave " + request.param("source") + " on " + request.param("doj");
        }
        if (journey.error != null) return Reply.json(new JSONObject().put("Error", journey.error));
        int waiting = journey.booked(journey.date) - journey.berths + 1;
        int expected = journey.berths / 10;
        int chance = waiting <= 0 ? 100 : waiting > expected ? 0 : 100 * (expected - waiting + 1) / (expected + 1);
        String verdict = waiting <= 0 ? "Confirm" : chance >= 50 ? "Probable" : chance > 0 ? "Less Chances" : "No Chance";
        return Reply.json(new JSONObject().put("ConfirmTktStatus", verdict).put("CurrentStatus", journey.status(journey.date))
                .put("Prediction", chance + "%").put("TravelClass", cls));
    }
}

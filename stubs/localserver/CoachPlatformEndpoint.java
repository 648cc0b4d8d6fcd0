// Part of the local replacement server (see LocalServer): stands in for the train schedule service that
// both the coach locator and the platform enquiry call, GET link_coach / link_platform?trainNum=N
// (http://newsatrainschedule.appspot.com/api/newtrainschedule).
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The train's stops in running order (scheduleData: stationName "NAME (CODE)", platform, arrivalTime
 * "Source" at the start, departureTime "Destination" at the end) and its coach order (coachPosition).
 * Unknown train: 404.
 */
final class CoachPlatformEndpoint implements Endpoint {

    @Override
    public Reply answer(Request request) throws Exception {
        Map<String, String> train = Data.train(request.param("trainNum"));
        if (train == null) return Reply.error(404, "Train not found");
        JSONArray stops = new JSONArray();
        for (Map<String, String> stop : Data.rows("SELECT s.*, st.sname, p.platform FROM schedule s"
                + " JOIN station st ON st.scode = s.scode"
                + " LEFT JOIN stop_platform p ON p.tid = s.tid AND p.scode = s.scode"
                + " WHERE s.tid = ? ORDER BY s.day, s.distance", train.get("tid"))) {
            stops.put(new JSONObject()
                    .put("stationName", stop.get("sname") + " (" + stop.get("scode") + ")")
                    .put("platform", stop.get("platform") == null ? "-" : stop.get("platform"))
                    .put("arrivalTime", stop.get("arrive") == null ? "Source" : stop.get("arrive"))
                    .put("departureTime", stop.get("depart") == null ? "Destination" : stop.get("depart")));
        }
        Map<String, String> coaches = Data.row("SELECT coaches FROM coach_position WHERE tno = ?", train.get("tno"));
        return Reply.json(new JSONObject()
                .put("scheduleData", stops)
                .put("coachPosition", coaches == null ? "" : coaches.get("coaches")));
    }
}

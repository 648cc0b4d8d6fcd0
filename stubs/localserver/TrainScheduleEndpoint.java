// Part of the local replacement server (see LocalServer): stands in for the train schedule service,
// GET link_timetable?trainNum=N (http://api.indianrails.in/newtrainschedule) and the route map's
// https://api.indianrails.in/v1/newtrainschedule?trainNum=N.
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalTime;
import java.util.Map;

/**
 * A train's schedule from its stops: the running days ("Runs On: MON TUE ..."), and per stop the station as
 * "NAME (CODE)", the times ("Source" and "Destination" where the train starts and ends), the day of the run,
 * the distance from the start, the halt in minutes under avgDelay (the value the app shows as the halt; "-"
 * at the ends) and the platform (null where the data set knows none). Unknown train: 404.
 */
final class TrainScheduleEndpoint implements Endpoint {

    private static final String[] DAYS = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};

    @Override
    public Reply answer(Request request) throws Exception {
        String tno = request.param("trainNum");
        Map<String, String> train = tno == null ? null : Data.train(tno);
        if (train == null) return Reply.error(404, "Train not found");
        StringBuilder days = new StringBuilder("Runs On:");
        for (int d = 0; d < DAYS.length; d++) {
            if (train.get("day").charAt(d) == 'Y') days.append(' ').append(DAYS[d]);
        }
        JSONArray schedule = new JSONArray();
        for (Map<String, String> stop : Data.stops(train.get("tid"))) {
            String arrive = stop.get("arrive"), depart = stop.get("depart");
            String halt = arrive == null || depart == null ? "-"
                    : String.valueOf((Duration.between(LocalTime.parse(arrive), LocalTime.parse(depart)).toMinutes() + 1440) % 1440);
            schedule.put(new JSONObject()
                    .put("stationName", Data.stationName(stop.get("scode")) + " (" + stop.get("scode") + ")")
                    .put("stationCode", stop.get("scode"))
                    .put("arrivalTime", arrive == null ? "Source" : arrive)
                    .put("departureTime", depart == null ? "Destination" : depart)
                    .put("day", Integer.parseInt(stop.get("day")))
                    .put("distance", Integer.parseInt(stop.get("distance")))
                    .put("distance_str", stop.get("distance") + " KMs")
                    .put("avgDelay", halt)
                    .put("platform", stop.get("platform") == null ? JSONObject.NULL : stop.get("platform")));
        }
        return Reply.json(new JSONObject()
                .put("trainNumber", train.get("tno"))
                .put("trainName", train.get("tname"))
                .put("daysRunning", days.toString())
                .put("scheduleData", schedule));
    }
}

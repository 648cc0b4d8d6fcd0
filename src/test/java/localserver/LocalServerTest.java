package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The server's answers, computed from stubs/data/railway.sql and a fixed clock, fetched by the app's host names. */
public class LocalServerTest {

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @After
    public void realClock() {
        LocalServer.clock = Clock.systemDefaultZone();
    }

    private static void at(int month, int day, int hour, int minute) {
        ZoneId zone = ZoneId.systemDefault();
        LocalServer.clock = Clock.fixed(LocalDateTime.of(2024, month, day, hour, minute).atZone(zone).toInstant(), zone);
    }

    /** The body of a 200 answer, or "HTTP code body". */
    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int code = connection.getResponseCode();
        try (InputStream in = code == 200 ? connection.getInputStream() : connection.getErrorStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return code == 200 ? body : "HTTP " + code + " " + body;
        }
    }

    @Test
    public void liveStatusPlacesEachRunByTheScheduleAndTheClock() throws Exception {
        at(3, 6, 20, 0); // a Wednesday; 12951 leaves MMCT 17:00, ST 19:43-19:48, reaches NDLS 08:32 next day
        JSONArray runs = new JSONArray(get("https://api.indianrails.in/v1/newlivestatus?trainNum=12951"));
        assertEquals(3, runs.length());
        assertEquals("07 Mar 2024", runs.getJSONObject(0).getString("startDate"));
        assertEquals("MMCT", runs.getJSONObject(0).getString("curStn"));
        assertEquals("false", runs.getJSONObject(0).getString("departed"));
        JSONObject today = runs.getJSONObject(1);
        assertEquals("06 Mar 2024", today.getString("startDate"));
        assertEquals("ST", today.getString("curStn"));
        assertEquals("true", today.getString("departed"));
        JSONArray stations = today.getJSONArray("stations");
        assertEquals(7, stations.length());
        assertEquals("00:00", stations.getJSONObject(0).getString("schArrTime"));
        assertEquals("1", stations.getJSONObject(4).getString("dayCnt")); // RTM on day 2
        assertEquals("07 Mar 2024", stations.getJSONObject(6).getString("journeyDate"));
        assertEquals("1384", stations.getJSONObject(6).getString("distance"));
        assertEquals("NDLS", runs.getJSONObject(2).getString("curStn")); // yesterday's run has arrived

        at(3, 4, 9, 10); // a Monday; 12009 does not run on Sundays
        runs = new JSONArray(get("https://api.indianrails.in/v1/newlivestatus?trainNum=12009"));
        assertEquals("02 Mar 2024", runs.getJSONObject(2).getString("startDate"));
        assertEquals("ST", runs.getJSONObject(1).getString("curStn"));
        assertEquals("false", runs.getJSONObject(1).getString("departed"));
    }

    @Test
    public void pnrGivesTheBookingWithItsJourneyAndChart() throws Exception {
        at(3, 6, 10, 0);
        JSONObject pnr = new JSONObject(get("https://api.indianrails.in/v1/pnr?pnr=8654321097"));
        JSONObject journey = pnr.getJSONArray("journeyDetails").getJSONObject(0);
        assertEquals("TAMIL NADU EXP", journey.getString("trainName"));
        assertEquals("10-03-2024", journey.getString("boardingDate")); // starts in 3 days, boards BPL on day 2
        assertEquals("NEW DELHI", journey.getString("from"));
        assertEquals("BPL", journey.getString("boardingPoint"));
        assertEquals("false", pnr.getJSONArray("otherDetails").getJSONObject(0).getString("chartingStatus"));
        assertEquals(2, pnr.getJSONArray("psgnDetails").length());
        assertEquals("WL 20", pnr.getJSONArray("psgnDetails").getJSONObject(0).getString("currentStatus"));

        pnr = new JSONObject(get("https://api.indianrails.in/v1/pnr?pnr=6512340987")); // travelled yesterday
        assertEquals("true", pnr.getJSONArray("otherDetails").getJSONObject(0).getString("chartingStatus"));
    }

    @Test
    public void unknownTrainOrPnrIsAnError() throws Exception {
        assertTrue(get("https://api.indianrails.in/v1/newlivestatus?trainNum=99999").startsWith("HTTP 404 {\"error\""));
        assertTrue(get("https://api.indianrails.in/v1/pnr?pnr=1111111111").startsWith("HTTP 404 {\"error\""));
    }
}

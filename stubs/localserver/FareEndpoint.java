// Part of the local replacement server (see LocalServer): stands in for the fare service,
// GET link_fare?trainNo=N&dt=D&sourceStation=S&destinationStation=T&class=C&quota=Q
// (http://safareenquiry1.appspot.com/api/fare, and http://api.indianrails.in/fare with the same query).
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;

/**
 * The fare of a train between two of its stops, from the distance between them, the class and the
 * quota (rate tables fare_class, fare_quota, fare_train_type): clusterStation, trainType[0].distance
 * and twelve fareDetail rows {fareType, fare}, the total at index 10. Unknown train, a station off its
 * route or not after the source, a class it does not have, or an unknown quota: 404.
 */
final class FareEndpoint implements Endpoint {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    @Override
    public Reply answer(Request request) throws Exception {
        Map<String, String> train = Data.train(request.param("trainNo"));
        if (train == null) return Reply.error(404, "Train not found");
        String src = request.param("sourceStation"), dst = request.param("destinationStation");
        Map<String, String> from = Data.row("SELECT * FROM schedule WHERE tid = ? AND scode = ?", train.get("tid"), src);
        Map<String, String> to = Data.row("SELECT * FROM schedule WHERE tid = ? AND scode = ?", train.get("tid"), dst);
        if (from == null || to == null) return Reply.error(404, "Station not on the route of train " + train.get("tno"));
        int km = Integer.parseInt(to.get("distance")) - Integer.parseInt(from.get("distance"));
        if (km <= 0) return Reply.error(404, "Destination is not after the source");
        String cls = request.param("class");
        Map<String, String> rate = Data.row("SELECT * FROM fare_class WHERE class = ?", cls);
        if (rate == null || !Arrays.asList(train.get("class").split(" ")).contains(cls)) {
            return Reply.error(404, "Class " + cls + " not available on train " + train.get("tno"));
        }
        Map<String, String> quota = Data.row("SELECT * FROM fare_quota WHERE quota = ?", request.param("quota"));
        if (quota == null) return Reply.error(404, "Quota not available");
        long[] c = charges(train, rate, quota, km);
        long base = c[0], reservation = c[1], superfast = c[2], catering = c[3], tatkal = c[4], concession = c[5], tax = c[6];
        long taxable = base + reservation + superfast + tatkal + catering - concession;

        JSONArray fares = new JSONArray();
        Object[][] rows = {{"Base Fare", base}, {"Reservation Charge", reservation}, {"Superfast Charge", superfast},
                {"Fuel Amount", 0}, {"Concession", -concession}, {"Tatkal Fare", tatkal}, {"Service Tax", tax},
                {"Other Charge", 0}, {"Catering Charge", catering}, {"Dynamic Fare", 0},
                {"Total Fare", taxable + tax}, {"WP Service Tax", 0}};
        for (Object[] row : rows) {
            fares.put(new JSONObject().put("fareType", row[0]).put("fare", String.valueOf(row[1])));
        }
        JSONObject cluster = new JSONObject()
                .put("trainNo", train.get("tno"))
                .put("trainName", train.get("tname"))
                .put("dt", date(request.param("dt")))
                .put("sourceStation", Data.stationName(src) + " (" + src + ")")
                .put("destinationStation", Data.stationName(dst) + " (" + dst + ")")
                .put("quota", quota.get("quota"));
        return Reply.json(new JSONObject()
                .put("clusterStation", new JSONArray().put(cluster))
                .put("trainType", new JSONArray().put(new JSONObject().put("trainType", train.get("ttype")).put("distance", String.valueOf(km))))
                .put("fareDetail", fares));
    }

    /**
     * The charges of a fare over km in a class (rate) and quota: base, reservation, superfast, catering,
     * tatkal, concession and tax; the total is the first five, less the concession, plus the tax.
     */
    static long[] charges(Map<String, String> train, Map<String, String> rate, Map<String, String> quota, int km) throws Exception {
        Map<String, String> type = Data.row("SELECT * FROM fare_train_type WHERE ttype = ?", train.get("ttype"));
        long base = Math.round(Math.max(km, num(rate, "min_km")) * num(rate, "per_km"));
        long reservation = Math.round(num(rate, "reservation"));
        long superfast = type != null && num(type, "superfast") > 0 ? Math.round(num(rate, "superfast")) : 0;
        long catering = type == null ? 0 : Math.round(num(type, "catering"));
        long tatkal = num(quota, "tatkal_pct") == 0 ? 0 : Math.min(Math.max(
                Math.round(base * num(quota, "tatkal_pct") / 100), Math.round(num(quota, "tatkal_min"))),
                Math.round(num(quota, "tatkal_max")));
        long concession = Math.round(base * num(quota, "concession_pct") / 100);
        long taxable = base + reservation + superfast + tatkal + catering - concession;
        return new long[] {base, reservation, superfast, catering, tatkal, concession, Math.round(taxable * num(rate, "gst_pct") / 100)};
    }

    private static double num(Map<String, String> row, String column) {
        return Double.parseDouble(row.get(column));
    }

    /** The journey date asked for, or the server's today where the search has none ("ZZ-ZZ-ZZ"). */
    private static String date(String dt) {
        try {
            return DATE.format(LocalDate.parse(dt, DATE));
        } catch (RuntimeException noDate) {
            return DATE.format(LocalDate.now());
        }
    }
}

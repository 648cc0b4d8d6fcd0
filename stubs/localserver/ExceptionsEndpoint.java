// Part of the local replacement server (see LocalServer): stands in for the exceptional-trains pages,
// POST link_cancelled, link_partially, link_reshedule and link_diverted (https://enquiry.indianrail.gov.in/mntes/q).
package localserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The HTML table the lists parse, from the exception_train table for the form's excpType (EC fully
 * cancelled, EPC partially cancelled, ER rescheduled, ED diverted) and excpDate (dd-MMM-yyyy, today
 * when absent): a title row, the heading rows, then one row per train.
 */
final class ExceptionsEndpoint implements Endpoint {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

    @Override
    public Reply answer(Request request) throws Exception {
        String kind = request.param("excpType");
        LocalDate today = LocalDate.now();
        String date = request.param("excpDate");
        LocalDate day = date == null || date.isEmpty() ? today : LocalDate.parse(date, DATE);
        String name = kind == null ? null : Map.of("EC", "Fully Cancelled", "EPC", "Partially Cancelled",
                "ER", "Rescheduled", "ED", "Diverted").get(kind);
        if (name == null) return Reply.error(400, "unknown exception type");
        List<Map<String, String>> trains = Data.rows(
                "SELECT * FROM exception_train WHERE kind = ? AND day_offset = ? ORDER BY tno",
                kind, ChronoUnit.DAYS.between(today, day));

        StringBuilder html = new StringBuilder("<html><body><table class=\"table table-bordered table-condensed table-striped\">");
        html.append("<tr><td colspan=\"4\">").append(trains.isEmpty() ? "No " + name + " Trains on " + DATE.format(day)
                : name + " Trains on " + DATE.format(day) + " : " + trains.size()).append("</td></tr>");
        html.append("<tr><th>Train</th><th>Type</th><th>Start Date</th><th>").append(kind.equals("EC") ? "" : "Details").append("</th></tr>");
        if (!kind.equals("EC")) html.append("<tr><td colspan=\"4\"></td></tr>");
        for (Map<String, String> exception : trains) {
            Map<String, String> train = Data.train(exception.get("tno"));
            List<Map<String, String>> stops = Data.stops(train.get("tid"));
            String route = stops.get(0).get("scode") + "-" + stops.get(stops.size() - 1).get("scode");
            html.append("<tr><td>");
            switch (kind) {
                case "EC":
                    html.append(span(train.get("tno"))).append(" <a>").append(train.get("tname")).append("</a> ")
                            .append(font(train.get("ttype"))).append(font(DATE.format(day))).append(font(route));
                    break;
                case "EPC":
                    html.append(span(train.get("tno"))).append(" <a>").append(train.get("tname")).append("</a> ").append(font(route));
                    break;
                default:
                    html.append(span(train.get("tno") + " [" + train.get("tname") + "]")).append(font(train.get("ttype"))).append(font(route));
            }
            html.append("</td><td>").append(train.get("ttype")).append("</td><td>").append(DATE.format(day)).append("</td><td>");
            String from = exception.get("from_scode"), to = exception.get("to_scode");
            switch (kind) {
                case "EPC":
                    // the list closes each bracket itself
                    html.append(span(Data.stationName(from) + " [" + from)).append(span(Data.stationName(to) + " [" + to));
                    break;
                case "ED":
                    html.append(font(Data.stationName(from))).append(span(from)).append(font(Data.stationName(to))).append(span(to));
                    break;
                case "ER":
                    LocalDateTime planned = Data.time(day, stops.get(0), "depart");
                    String[] time = exception.get("new_time").split(":");
                    LocalDateTime moved = day.atTime(Integer.parseInt(time[0]), Integer.parseInt(time[1]));
                    html.append(span(DATE.format(day) + " " + exception.get("new_time")))
                            .append(span("Late by " + ChronoUnit.MINUTES.between(planned, moved) + " min"));
                    break;
                default:
            }
            html.append("</td></tr>");
        }
        return Reply.html(html.append("</table></body></html>").toString());
    }

    private static String span(String text) {
        return "<span>" + text + "</span> ";
    }

    private static String font(String text) {
        return "<font>" + text + "</font> ";
    }
}

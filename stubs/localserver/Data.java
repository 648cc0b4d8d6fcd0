// Part of the local replacement server (see LocalServer): its read access to the shared data set, the
// bundled database that the build makes from stubs/data/railway.sql.
package localserver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Queries with parameters over the database file (sqlite-jdbc, found through DriverManager). */
public final class Data {

    static {
        try {
            // registers the driver from this class loader, which DriverManager then lets this code use
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("org.xerial:sqlite-jdbc is not on the class path", e);
        }
    }

    private Data() {
    }

    /** The database file: system property localserver.db, else the one the build put in target/assets. */
    static String file() {
        return System.getProperty("localserver.db", "target/assets/trains_and_stations2.db");
    }

    /** Every row, each a map from column name to its text (null for NULL). */
    public static List<Map<String, String>> rows(String sql, Object... args) throws SQLException {
        Properties readOnly = new Properties();
        readOnly.setProperty("open_mode", "1");
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + file(), readOnly);
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            List<Map<String, String>> rows = new ArrayList<>();
            try (ResultSet result = statement.executeQuery()) {
                ResultSetMetaData meta = result.getMetaData();
                while (result.next()) {
                    Map<String, String> row = new LinkedHashMap<>();
                    for (int c = 1; c <= meta.getColumnCount(); c++) {
                        row.put(meta.getColumnLabel(c), result.getString(c));
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    /** The first row, or null when there is none. */
    public static Map<String, String> row(String sql, Object... args) throws SQLException {
        List<Map<String, String>> rows = rows(sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The trains row of a train number, or null. */
    public static Map<String, String> train(String tno) throws SQLException {
        return row("SELECT * FROM trains WHERE tno = ?", tno);
    }

    /** A train's schedule rows in running order. */
    public static List<Map<String, String>> stops(String tid) throws SQLException {
        return rows("SELECT s.*, p.platform FROM schedule s LEFT JOIN stop_platform p ON p.tid = s.tid AND p.scode = s.scode"
                + " WHERE s.tid = ? ORDER BY s.day, s.distance", tid);
    }

    public static String stationName(String scode) throws SQLException {
        Map<String, String> station = row("SELECT sname FROM station WHERE scode = ?", scode);
        return station == null ? "" : station.get("sname");
    }

    /** Whether a train with this running-days mask (Monday first) starts on the date. */
    public static boolean runsOn(Map<String, String> train, LocalDate date) {
        return train.get("day").charAt(date.getDayOfWeek().getValue() - 1) == 'Y';
    }

    /**
     * When a run that starts on the date reaches ("arrive") or leaves ("depart") a stop; null where the
     * schedule has no such time. A departure before the arrival falls on the next day.
     */
    public static LocalDateTime time(LocalDate start, Map<String, String> stop, String column) {
        String time = stop.get(column);
        if (time == null || time.isEmpty()) return null;
        LocalDateTime at = start.plusDays(Integer.parseInt(stop.get("day")) - 1).atTime(LocalTime.parse(time));
        String arrive = stop.get("arrive");
        if (column.equals("depart") && arrive != null && !arrive.isEmpty() && time.compareTo(arrive) < 0) {
            at = at.plusDays(1);
        }
        return at;
    }
}

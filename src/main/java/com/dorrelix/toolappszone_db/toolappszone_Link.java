/*
 * A Firebase Realtime Database model: each public String field is filled from the child value with
 * the same name. Because of @IgnoreExtraProperties, keys with no matching field are skipped rather
 * than causing an error.
 */
package com.dorrelix.toolappszone_db;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class toolappszone_Link {

    public String auth_header;
    public String link_cancelled;
    public String link_coach;
    public String link_diverted;
    public String link_fare;
    public String link_livestatus;
    public String link_newlivestatus;
    public String link_partially;
    public String link_platform;
    public String link_pnr;
    public String link_reshedule;
    public String link_search_train;
    public String link_seat_avail;
    public String link_station;
    public String link_timetable;

    public toolappszone_Link() {
        // Default constructor required for calls to DataSnapshot.getValue(toolappszone_Link.class)
    }
}

/*
 * Binds alarm rows, each a list of strings, to list items that show position, station name,
 * coordinates and radius, with one placeholder row when there are none. Tapping a row's delete
 * icon stores that row's id in the shared uuid field and connects a new GoogleApiClient. Once
 * connected, the geofence with that id is removed; on success the row is deleted from SQLite and
 * the list is reloaded. The uuid field is reset to empty after the result, on suspension or on
 * connection failure.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;

import customfonts.toolappszone_MyTextView_Medium;
import customfonts.toolappszone_toolappszone_MyTextView_Bold;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class toolappszone_AlarmHistroyCustomAdapter extends BaseAdapter {
    private static LayoutInflater inflater;
    GoogleApiClient googleApiClient;
    /**
     * Id of the alarm waiting to be removed. The delete click sets it and the connection callbacks
     * read it, so a second tap before the result arrives overwrites it.
     */
    String uuid = "";
    private ArrayList<ArrayList<String>> data;
    private Activity activity;
    /**
     * Reports a failed connection to the user and drops the pending id, so no removal happens.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient
            .OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            System.out.println("ADAPTER-- onConnectionFailed");
            Toasty.error(activity, activity.getResources().getString(R.string.toast_detect_error_conn), Toast.LENGTH_LONG).show();
            uuid = "";
        }
    };

    public toolappszone_AlarmHistroyCustomAdapter(Activity a, ArrayList<ArrayList<String>> d) {
        activity = a;
        data = d;
    }

    @Override
    public int getCount() {
        // An empty list still yields one row, which getView fills with the no-alarm placeholder;
        // for example, 0 alarms gives a count of 1 and 3 alarms gives 3.
        if (data.size() <= 0) {
            return 1;
        }
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Empties the current list in place, then copies the new rows in, so the adapter keeps the
     * same list object; notifyDataSetChanged makes the ListView redraw.
     */
    public void dataChanged(ArrayList<ArrayList<String>> list) {
        data.removeAll(data);
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflates the row layout only when no recycled view is passed in, and caches its child
        // views in a ViewHolder tag so recycled rows skip findViewById.
        if (convertView == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.toolappszone_list_item_alarm_history, null);

            vh = new ViewHolder();
            vh.lv_pos = (toolappszone_toolappszone_MyTextView_Bold) convertView.findViewById(R.id.lv_pos);
            vh.lv_station_name = (toolappszone_toolappszone_MyTextView_Bold) convertView.findViewById(R.id.lv_station_name);
            vh.lv_latitude = (toolappszone_MyTextView_Medium) convertView.findViewById(R.id.lv_latitude);
            vh.lv_longitude = (toolappszone_MyTextView_Medium) convertView.findViewById(R.id.lv_longitude);
            vh.lv_radius = (toolappszone_MyTextView_Medium) convertView.findViewById(R.id.lv_radius);
            vh.lv_delete = (ImageView) convertView.findViewById(R.id.lv_delete);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Placeholder row for the empty case; the delete icon is hidden so there is nothing to
        // remove.
        if (data.size() <= 0) {
            vh.lv_pos.setText("0." );
            vh.lv_station_name.setText(activity.getResources().getString(R.string.text_no_alarm_set));
            vh.lv_latitude.setText(" - ");
            vh.lv_longitude.setText(" - ");
            vh.lv_radius.setText(" - ");
            vh.lv_delete.setVisibility(View.INVISIBLE);
        } else {
            // Each row list is read by index: 0 is the id, 1 the station name, 2 the radius, 3 the
            // latitude and 4 the longitude. Position 0 is shown as "1.".
            vh.lv_pos.setText((position + 1) + ".");
            vh.lv_station_name.setText(data.get(position).get(1));
            vh.lv_latitude.setText(data.get(position).get(3));
            vh.lv_longitude.setText(data.get(position).get(4));
            vh.lv_radius.setText(data.get(position).get(2) + " Kms");
            vh.lv_delete.setVisibility(View.VISIBLE);

            vh.lv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is stored before connecting because the removal itself runs later, in
                    // onConnected.
                    uuid = data.get(position).get(0);
                    removeGeofence(activity);
                }
            });
        }

        return convertView;
    }

    private GoogleApiClient.ConnectionCallbacks connectionRemoveListener = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle connectionHint) {
            List<String> removedid = new ArrayList<>();
            removedid.add(uuid);

            if (removedid.size() > 0) {
                // Asks Location Services to drop the geofence registered under the pending id; the
                // answer arrives asynchronously in onResult.
                LocationServices.GeofencingApi.removeGeofences(googleApiClient, removedid).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        // The SQLite row is deleted only after the geofence removal succeeds, and
                        // the list is then reloaded from the database so the rows match it.
                        if (status.isSuccess()) {
                            toolappszone_Alarm_SQLite alarm_db = new toolappszone_Alarm_SQLite(activity);
                            alarm_db.deleteRow(uuid);
                            data.removeAll(data);
                            data.addAll(alarm_db.getAllAlarmData());
                            notifyDataSetChanged();
                            Toasty.info(activity, activity.getResources().getString(R.string.toast_alarm_detected), Toast.LENGTH_LONG).show();
                            System.out.println("ADAPTER-- GeoFence Removed - UUID: " + uuid);
                        } else {
                            System.out.println("ADAPTER-- Removing geofence failed: " + status.getStatusMessage());
                            Toasty.error(activity, "Alarm couldn't be deleted:\n" + status.getStatusMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Cleared on both outcomes so a later connection does not reuse this id.
                        uuid = "";
                    }
                });
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            System.out.println("ADAPTER-- Connecting to GoogleApiClient suspended.");
            Toasty.error(activity, activity.getResources().getString(R.string.toast_detect_error_gac), Toast.LENGTH_LONG).show();
            uuid = "";
        }
    };

    public void removeGeofence(Activity a) {
        // Builds a new client for each delete; removal starts from
        // connectionRemoveListener.onConnected once connect() succeeds, and
        // connectionFailedListener handles failure.
        googleApiClient = new GoogleApiClient.Builder(a)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionRemoveListener)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();
        googleApiClient.connect();
    }

    public static class ViewHolder {
        public toolappszone_toolappszone_MyTextView_Bold lv_pos;
        public toolappszone_toolappszone_MyTextView_Bold lv_station_name;
        public toolappszone_MyTextView_Medium lv_latitude;
        public toolappszone_MyTextView_Medium lv_longitude;
        public toolappszone_MyTextView_Medium lv_radius;
        public ImageView lv_delete;
    }
}

/*
 * Downloads a JSON document of remote links and caches them in the app's private shared
 * preferences, where other screens can read the current endpoints. Each intent starts one
 * asynchronous GET at immediate priority. The response is read as an object with a "link" array,
 * and only the first element of that array is used. Each link key is stored only when its value
 * contains "http", so any other value keeps the previously cached one. auth_header is stored
 * without that check. Network and parse failures are ignored, and keys committed before a failure
 * remain stored.
 */
package tool.allcalldetail.livetrainstatus;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IntentService runs onHandleIntent on a worker thread, but the request is asynchronous, so
 * onHandleIntent returns before the response callback fires.
 */
public class toolappszone_BackgroundData extends IntentService {

    private static final String TAG = "GetLink";
    public toolappszone_BackgroundData() {
        super(toolappszone_BackgroundData.class.getName());
    }
    @Override
    protected void onHandleIntent(final Intent intent)
    {
        // The preference file is named after the package; readers must use the same file name and
        // keys.
        final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("tool.allcalldetail.livetrainstatus", MODE_PRIVATE) ;

        AndroidNetworking.get("https://www.trainappsinfo.example/indian_railway/link.json")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        ArrayList<String> link_data = new ArrayList<>() ;
                        JSONArray jsonArray = null;
                        try {  jsonArray = new JSONObject(response).getJSONArray("link");

                            // Only index 0 is read; an empty array throws here, and nothing is
                            // stored.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            // getString throws when a key is absent, and the catch then skips this
                            // key and every later one. For example, if link_pnr is missing, the
                            // four links before it are saved but link_fare through auth_header are
                            // not.
                            if(jsonObject.getString("link_search_train").contains("http"))
                            {
                                // Each key is committed on its own, so it stays saved even if a
                                // later key fails.
                                sharedPreferences.edit().putString("link_search_train",jsonObject.getString("link_search_train")).commit() ;
                            }

                            if(jsonObject.getString("link_livestatus").contains("http"))
                            {
                                sharedPreferences.edit().putString("link_livestatus",jsonObject.getString("link_livestatus")).commit() ;
                            }

                            if(jsonObject.getString("link_seat_avail").contains("http"))
                            {
                                sharedPreferences.edit().putString("link_seat_avail",jsonObject.getString("link_seat_avail")).commit();
                            }

                            if(jsonObject.getString("link_timetable").contains("http"))
                            {
                                sharedPreferences.edit().putString("link_timetable",jsonObject.getString("link_timetable")).commit();
                            }

                            if(jsonObject.getString("link_pnr").contains("http"))
                            {
                                sharedPreferences.edit().putString("link_pnr",jsonObject.getString("link_pnr")).commit();
                            }

                            if(jsonObject.getString("link_fare").contains("http"))
                            {
                                sharedPreferences.edit().putString("link_fare",jsonObject.getString("link_fare")).commit();
                            }

                            if(jsonObject.getString("link_station").contains("http"))
                            {
                                sharedPreferences.edit().putString("link_station",jsonObject.getString("link_station")).commit();
                            }

                            if(jsonObject.getString("link_coach").contains("http"))
                            {
                                sharedPreferences.edit().putString("link_coach",jsonObject.getString("link_coach")).commit();
                            }

                            if(jsonObject.getString("link_platform").contains("http"))
                            {
                                sharedPreferences.edit().putString("link_platform",jsonObject.getString("link_platform")).commit();
                            }

                            if(jsonObject.getString("link_cancelled").contains("http"))
                            {
                                sharedPreferences.edit().putString("link_cancelled",jsonObject.getString("link_cancelled")).commit();
                            }

                            if(jsonObject.getString("link_reshedule").contains("http"))
                            {
                                sharedPreferences.edit().putString("link_reshedule",jsonObject.getString("link_reshedule")).commit();
                            }

                            if(jsonObject.getString("link_diverted").contains("http"))
                            {
                                sharedPreferences.edit().putString("link_diverted",jsonObject.getString("link_diverted")).commit();
                            }

                            if(jsonObject.getString("link_partially").contains("http"))
                            {
                                sharedPreferences.edit().putString("link_partially",jsonObject.getString("link_partially")).commit();
                            }

                            // With no "http" check, any string here, including an empty one,
                            // overwrites the cached header.
                            sharedPreferences.edit().putString("auth_header",jsonObject.getString("auth_header")).commit();

                        }
                        catch (Exception e)
                        {

                        }
                    }

                    // On a network failure the cached values stay as they were.
                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }
}

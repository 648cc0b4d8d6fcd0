/*
 * Network helpers in which the static get, post and upload methods build OkHttp requests with a
 * shared set of JSON-style headers and an Authorization value read from SharedPreferences. They
 * run the requests synchronously through execute with 15-second timeouts. execute returns the
 * trimmed body on success and an empty string on any failure. makeServiceCall is a separate
 * instance-level GET over HttpURLConnection that returns the body with a newline after each line,
 * or null on error. Every request call blocks the calling thread, so callers must run it off the
 * Android main thread.
 */
package tool.allcalldetail.livetrainstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class toolappszone_HttpHandler {

    private static final String TAG = toolappszone_HttpHandler.class.getSimpleName();

    /**
     * Applied to the read, write and connect timeouts alike.
     */
    private static final int TIMEOUT_IN_SECOND = 15;

    private static final MediaType MEDIA_IMAGE = MediaType.parse("image/png");
    private static final MediaType MEDIA_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Both builders are static and shared by every call; set replaces any earlier value of a
     * header, so repeated calls do not stack duplicates.
     */
    private static Headers.Builder headersBuilder = new Headers.Builder();
    private static OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

    public static boolean isOnline(@NonNull Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();
        // A network that is only connecting already counts as online.
        if (info != null && info.isConnectedOrConnecting())
            return true;
        return Build.MODEL.equals("google_sdk"); // emulator
    }

    /**
     * Builds a fresh client on every request from the same shared builder, re-applying identical
     * settings each time.
     */
    private static OkHttpClient configureClient() {
        httpClientBuilder.readTimeout(TIMEOUT_IN_SECOND, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(TIMEOUT_IN_SECOND, TimeUnit.SECONDS);
        httpClientBuilder.connectTimeout(TIMEOUT_IN_SECOND, TimeUnit.SECONDS);
        httpClientBuilder.retryOnConnectionFailure(true);
        return httpClientBuilder.build();
    }

    private static Headers getHeaders(@NonNull Context context) {
        headersBuilder.set("Accept", "application/json");
        headersBuilder.set("Content-Type", "application/json");
        headersBuilder.set("X-Requested-With", "XMLHttpRequest");
        try {
            // Reads the "auth_header" preference, and an empty string when it was never saved.
            headersBuilder.set("Authorization", context.getSharedPreferences("tool.allcalldetail.livetrainstatus", Context.MODE_PRIVATE).getString("auth_header", ""));
        } catch (Exception e) {
                headersBuilder.set("Authorization", "AUTH_TOKEN_PLACEHOLDER");
        }

        return headersBuilder.build();
    }

    /**
     * Each map entry becomes one URL-encoded form field, e.g. {"id": "5"} gives id=5; HashMap
     * order is unspecified, so field order in the body is arbitrary.
     */
    private static RequestBody getparam(HashMap<String, String> hash_map) {
        FormBody.Builder formParamBuilder = new FormBody.Builder();
        for (String key : hash_map.keySet()) {
            formParamBuilder.add(key, hash_map.get(key));

        }
        return formParamBuilder.build();
    }

    @NonNull
    public static String post(@NonNull Context context, @NonNull String url,HashMap<String, String> hash_map) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.headers(getHeaders(context))
                .url(url)
                .post(getparam(hash_map));
        return execute(context, requestBuilder.build());
    }

    @NonNull
    public static String get(@NonNull Context context, @NonNull String url) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.headers(getHeaders(context))
                .url(url)
                .get();
        return execute(context, requestBuilder.build());
    }

    @NonNull
    public static String upload(@NonNull Context context, @NonNull String url, String photo_path, String photo_name) {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("photo", photo_name, RequestBody.create(MEDIA_IMAGE, new File(photo_path + photo_name)))
                .build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.headers(getHeaders(context))
                .url(url)
                .post(requestBody);
        return execute(context, requestBuilder.build());
    }

    @NonNull
    private static String execute(@NonNull Context context, @NonNull Request request) {
        String response = "";
        try {
            OkHttpClient client = configureClient();

            Response resp = client.newCall(request).execute();

            // Any non-2xx status returns an empty string, which callers cannot tell apart from an
            // empty successful body.
            if (resp.isSuccessful())
                response = resp.body().string().trim();
            else
                return "";

        } catch (IOException e) {
            // Timeouts and connection failures also map to an empty string rather than an
            // exception.
            return "";
        }
        return response;
    }

    /**
     * Making service call
     *
     * @param reqUrl url to make request
     */
    public String makeServiceCall(String reqUrl) {
        // Stays null when any exception below occurs, so callers must check for null.
        String response = null;
        try {
            URL url = new URL(reqUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");

            // read the response
            InputStream in = new BufferedInputStream(conn.getInputStream());
            response = convertStreamToString(in);
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            Log.e(TAG, "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        return response;
    }

    /**
     * Reads with the platform default charset and appends '\n' after every line, so a non-empty
     * result always ends with a newline.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed even when a read fails, and whatever text was read before
                // the failure is still returned.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}

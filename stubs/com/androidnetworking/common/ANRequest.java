// Stands in for com.androidnetworking.common.ANRequest (Fast Android Networking library): a request
// sent with okhttp; the answer goes to the listener on the main thread. A 2xx body is the response,
// anything else (no connection, another status, a body that doesn't parse) an ANError.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;

    private ANRequest(Request request) {
        this.request = request;
    }

    /** Priority orders the library's own queue; okhttp's dispatcher sends each request at once. */
    public static class GetRequestBuilder {
        private final String url;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(new Request.Builder().url(url).get().build());
        }
    }

    public static class PostRequestBuilder {
        private final String url;
        private final FormBody.Builder body = new FormBody.Builder();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            body.add(key, value);
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(new Request.Builder().url(url).post(body.build()).build());
        }
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        send(new Answer() {
            @Override
            public Runnable onBody(String body) throws JSONException {
                final JSONObject response = new JSONObject(body);
                return new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                };
            }

            @Override
            public void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    public void getAsString(final StringRequestListener listener) {
        send(new Answer() {
            @Override
            public Runnable onBody(final String body) {
                return new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(body);
                    }
                };
            }

            @Override
            public void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    /** Turns a 2xx body into the call of the listener, off the main thread; errors go to onError. */
    private interface Answer {
        Runnable onBody(String body) throws JSONException;

        void onError(ANError error);
    }

    private void send(final Answer answer) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(answer, new ANError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // The real library's ANError for a non-2xx answer also carries the status
                        // code and the error body (getErrorCode, getErrorBody); this stub's
                        // ANError holds only this message naming the status, so code reading those
                        // fields gets nothing from it.
                        fail(answer, new ANError("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(answer.onBody(body.string()));
                } catch (IOException | JSONException e) {
                    fail(answer, new ANError(e));
                }
            }
        });
    }

    private static void fail(final Answer answer, final ANError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer.onError(error);
            }
        });
    }
}

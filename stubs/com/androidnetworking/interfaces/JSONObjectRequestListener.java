// Stands in for com.androidnetworking.interfaces.JSONObjectRequestListener (Fast Android Networking library).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}

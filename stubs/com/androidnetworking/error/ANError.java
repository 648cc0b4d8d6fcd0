// Stands in for com.androidnetworking.error.ANError (Fast Android Networking library): why a
// request failed.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}

/*
 * Stand-in for RxVolley's HttpCallback (not served by any registry): the result of a request,
 * delivered on the Android main thread.
 */
package com.kymjs.rxvolley.client;

public abstract class HttpCallback {

    /** The body of a 2xx answer (for a download, the path of the stored file). */
    public void onSuccess(String t) {
    }

    /** errorNo is the HTTP status, or -1 when no answer came. */
    public void onFailure(int errorNo, String strMsg) {
    }
}

/*
 * Stand-in for RxVolley's OkHttp stack (not served by any registry): hands the
 * OkHttpClient that does the requests to the RequestQueue.
 */
package com.kymjs.okhttp3;

import okhttp3.OkHttpClient;

public class OkHttpStack {

    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }
}

/*
 * Stand-in for the RxVolley HTTP client (not served by any registry): builds OkHttp requests
 * from HttpParams and runs them on the RequestQueue.
 */
package com.kymjs.rxvolley;

import com.kymjs.okhttp3.OkHttpStack;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.client.ProgressListener;
import com.kymjs.rxvolley.http.RequestQueue;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RxVolley {

    /**
     * This stub names only GET and POST, and doTask sends any value other than GET as a POST;
     * RxVolley's Method also names PUT, DELETE and other verbs.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    public interface ContentType {
        int FORM = 0;
        int JSON = 1;
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = RequestQueue.newRequestQueue(null, new OkHttpStack(new OkHttpClient()));
        }
        return requestQueue;
    }

    public static synchronized void setRequestQueue(RequestQueue queue) {
        requestQueue = queue;
    }

    /** Stores what url answers in the file storeFilePath. */
    public static void download(String storeFilePath, String url, ProgressListener progressListener, HttpCallback callback) {
        getRequestQueue().download(new Request.Builder().url(url).build(), new File(storeFilePath), progressListener, callback);
    }

    public static class Builder {
        private String url;
        private int httpMethod = Method.GET;
        private int contentType = ContentType.FORM;
        private HttpParams params = new HttpParams();
        private Object tag;
        private HttpCallback callback;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder httpMethod(int httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        public Builder contentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder params(HttpParams params) {
            this.params = params;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        public void doTask() {
            Request.Builder request = new Request.Builder();
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            if (httpMethod == Method.GET) {
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> p : params.getUrlParams().entrySet()) {
                    query.addQueryParameter(p.getKey(), p.getValue());
                }
                request.url(query.build()).get();
            } else {
                request.url(url).post(body());
            }
            getRequestQueue().add(request.build(), tag, callback);
        }

        private RequestBody body() {
            if (contentType == ContentType.JSON) {
                String json = params.getJsonParams();
                return RequestBody.create(JSON, json == null ? "{}" : json);
            }
            if (params.getFileParams().isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> p : params.getUrlParams().entrySet()) {
                    form.add(p.getKey(), p.getValue());
                }
                return form.build();
            }
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.getUrlParams().entrySet()) {
                multipart.addFormDataPart(p.getKey(), p.getValue());
            }
            for (Map.Entry<String, File> f : params.getFileParams().entrySet()) {
                multipart.addFormDataPart(f.getKey(), f.getValue().getName(), RequestBody.create(STREAM, f.getValue()));
            }
            return multipart.build();
        }
    }
}

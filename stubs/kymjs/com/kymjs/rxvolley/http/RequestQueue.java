/*
 * Stand-in for RxVolley's RequestQueue (not served by any registry): runs the requests on
 * OkHttp, hands each result to its callback on the Android main thread, and cancels by tag.
 */
package com.kymjs.rxvolley.http;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.okhttp3.OkHttpStack;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestQueue {

    private final OkHttpStack stack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Call, Object> running = new HashMap<>();

    private RequestQueue(OkHttpStack stack) {
        this.stack = stack;
    }

    /** The cache folder is not used: answers are never cached. */
    public static RequestQueue newRequestQueue(File cacheFolder, OkHttpStack stack) {
        return new RequestQueue(stack);
    }

    /** Sends the request; the body of a 2xx answer goes to onSuccess, anything else to onFailure. */
    public void add(Request request, Object tag, final HttpCallback callback) {
        enqueue(request, tag, callback, null, null);
    }

    /** Stores the answer's body in storeFile; onSuccess gets the file's path. */
    public void download(Request request, File storeFile, ProgressListener listener, HttpCallback callback) {
        enqueue(request, null, callback, storeFile, listener);
    }

    /** Drops the answers of the requests sent under this tag. */
    public void cancelAll(Object tag) {
        synchronized (running) {
            Iterator<Map.Entry<Call, Object>> it = running.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Call, Object> entry = it.next();
                if (entry.getValue() != null && entry.getValue().equals(tag)) {
                    entry.getKey().cancel();
                    it.remove();
                }
            }
        }
    }

    private void enqueue(Request request, Object tag, final HttpCallback callback,
                         final File storeFile, final ProgressListener listener) {
        final Call call = stack.getClient().newCall(request);
        synchronized (running) {
            running.put(call, tag);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(call, callback, false, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful()) {
                        deliver(call, callback, false, response.code(), body == null ? response.message() : body.string());
                    } else if (storeFile != null) {
                        save(body, storeFile, listener);
                        deliver(call, callback, true, response.code(), storeFile.getAbsolutePath());
                    } else {
                        deliver(call, callback, true, response.code(), body == null ? "" : body.string());
                    }
                } catch (IOException e) {
                    deliver(call, callback, false, -1, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void save(ResponseBody body, File storeFile, final ProgressListener listener) throws IOException {
        final long total = body.contentLength();
        File parent = storeFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(storeFile);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    final long transferred = done;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(transferred, total);
                        }
                    });
                }
            }
        } finally {
            out.close();
        }
    }

    private void deliver(final Call call, final HttpCallback callback, final boolean success,
                         final int code, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (running) {
                    running.remove(call);
                }
                if (call.isCanceled() || callback == null) {
                    return;
                }
                if (success) {
                    callback.onSuccess(text);
                } else {
                    callback.onFailure(code, text);
                }
            }
        });
    }
}

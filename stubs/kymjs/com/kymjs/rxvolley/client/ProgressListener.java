/*
 * Stand-in for RxVolley's ProgressListener (not served by any registry): download progress,
 * delivered on the Android main thread.
 */
package com.kymjs.rxvolley.client;

public interface ProgressListener {

    /** totalSize is -1 when the server does not say. */
    void onProgress(long transferredBytes, long totalSize);
}

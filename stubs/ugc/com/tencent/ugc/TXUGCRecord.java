/*
 * Stand-in for the Tencent UGC short-video recorder (a camera and encoder device): it keeps the
 * preview, record, pause, resume and stop state and the list of recorded parts with their
 * durations, and reports the recorded time, but opens no camera and writes no video.
 */
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXUGCRecord {
    private static final int PROGRESS_INTERVAL_MS = 1000;
    private static TXUGCRecord instance;
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXRecordCommon.ITXVideoRecordListener listener;
    private TXCloudVideoView previewView;
    private boolean recording;
    private boolean paused;
    private long partStart;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onRecordProgress(recordedMs());
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private TXUGCRecord() {
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) instance = new TXUGCRecord();
        return instance;
    }

    /**
     * The config is ignored and the view is only kept in this stub, unlike the Tencent SDK, which
     * opens the camera and draws its preview into that view.
     */
    public void startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview() {
        previewView = null;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    /** @return TXRecordCommon.START_RECORD_OK, or -1 while recording */
    public int startRecord() {
        if (recording) return -1;
        recording = true;
        paused = false;
        beginPart();
        return TXRecordCommon.START_RECORD_OK;
    }

    public int pauseRecord() {
        if (!recording || paused) return -1;
        paused = true;
        endPart();
        return 0;
    }

    public int resumeRecord() {
        if (!recording || !paused) return -1;
        paused = false;
        beginPart();
        return 0;
    }

    public int stopRecord() {
        if (!recording) return -1;
        if (!paused) endPart();
        recording = false;
        paused = false;
        return 0;
    }

    /**
     * In this stub this stops nothing and always returns true, unlike the Tencent SDK, which stops
     * the background music it is playing.
     */
    public boolean stopBGM() {
        return true;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    private void beginPart() {
        partStart = SystemClock.uptimeMillis();
        handler.removeCallbacks(progress);
        handler.postDelayed(progress, PROGRESS_INTERVAL_MS);
    }

    private void endPart() {
        handler.removeCallbacks(progress);
        partsManager.addPart(SystemClock.uptimeMillis() - partStart);
    }

    private long recordedMs() {
        return partsManager.getDuration() + (recording && !paused ? SystemClock.uptimeMillis() - partStart : 0);
    }
}

/*
 * Stand-in for the Alibaba NUI speech SDK (a speech recognition service): it keeps the
 * recognizer's state and opens, pauses and closes the audio through the callback as the SDK does,
 * but recognizes nothing, so no text result is ever reported.
 */
package com.alibaba.idst.nui;

public class NativeNui {
    private static final NativeNui INSTANCE = new NativeNui();
    private INativeNuiCallback callback;
    private boolean dialogOn;

    public static NativeNui GetInstance() {
        return INSTANCE;
    }

    /** @return 0 on success */
    public synchronized int initialize(INativeNuiCallback callback, String parameters, Constants.LogLevel level, boolean saveLog) {
        this.callback = callback;
        dialogOn = false;
        return 0;
    }

    /** @return 0 on success, else -1 (not initialized, or already listening) */
    public synchronized int startDialog(Constants.VadMode vadMode, String dialogParams) {
        if (callback == null) return -1;
        if (dialogOn) return -1;
        dialogOn = true;
        callback.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
        return 0;
    }

    public synchronized int stopDialog() {
        if (callback == null) return -1;
        if (dialogOn) {
            dialogOn = false;
            callback.onNuiAudioStateChanged(Constants.AudioState.STATE_PAUSE);
        }
        return 0;
    }

    public synchronized int release() {
        if (callback == null) return -1;
        callback.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
        callback = null;
        dialogOn = false;
        return 0;
    }
}

/*
 * Stand-in for the zlw audio recorder library (RecordManager): a plain device stand-in that keeps
 * the recorder's state (start, pause, resume, stop); it records no sound and
 * writes no file.
 */
package com.zlw.main.recorderlib;

import com.zlw.main.recorderlib.recorder.RecordHelper;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    private RecordHelper.RecordState state = RecordHelper.RecordState.IDLE;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void changeRecordDir(String recordDir) {
    }

    public RecordHelper.RecordState getState() {
        return state;
    }

    public void start() {
        if (state != RecordHelper.RecordState.RECORDING && state != RecordHelper.RecordState.PAUSE) {
            state = RecordHelper.RecordState.RECORDING;
        }
    }

    public void pause() {
        if (state == RecordHelper.RecordState.RECORDING) {
            state = RecordHelper.RecordState.PAUSE;
        }
    }

    public void resume() {
        if (state == RecordHelper.RecordState.PAUSE) {
            state = RecordHelper.RecordState.RECORDING;
        }
    }

    /** Nothing is written, so stopping finishes at once. */
    public void stop() {
        if (state != RecordHelper.RecordState.IDLE) {
            state = RecordHelper.RecordState.FINISH;
        }
    }
}

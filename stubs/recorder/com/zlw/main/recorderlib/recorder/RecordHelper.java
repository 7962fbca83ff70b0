package com.zlw.main.recorderlib.recorder;

/**
 * Stand-in for the zlw audio recorder library: only the recorder states that the app reads.
 */
public class RecordHelper {
    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }
}

/*
 * Stand-in for the zlw audio recorder library: only the recorder states that the app reads.
 */
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {
    public enum RecordState {
        IDLE, RECORDING, PAUSE, FINISH
    }
}

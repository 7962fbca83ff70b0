/*
 * Stand-in for the Tencent UGC recorder's constants, preview settings and listener.
 */
package com.tencent.ugc;

public class TXRecordCommon {
    public static final int START_RECORD_OK = 0;

    public static class TXUGCSimpleConfig {
        public boolean isFront = true;
    }

    public interface ITXVideoRecordListener {
        void onRecordProgress(long milliSecond);
    }
}

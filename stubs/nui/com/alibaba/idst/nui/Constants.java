/*
 * Stand-in for the Alibaba NUI speech SDK: the enums that its callers name.
 */
package com.alibaba.idst.nui;

public class Constants {
    public enum NuiEvent {
        EVENT_ASR_PARTIAL_RESULT, EVENT_SENTENCE_END
    }

    public enum AudioState {
        STATE_OPEN, STATE_PAUSE, STATE_CLOSE
    }

    public enum NuiVprEvent {
    }

    public enum VadMode {
        TYPE_P2T
    }

    public enum LogLevel {
        LOG_LEVEL_NONE
    }
}

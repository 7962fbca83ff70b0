package com.common.cklibrary.utils.timecount;

/**
 * 计时器状态
 */
public enum TimerState {
    START, PAUSE, FINISH
}

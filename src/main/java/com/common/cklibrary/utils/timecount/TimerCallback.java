package com.common.cklibrary.utils.timecount;

/**
 * 计时器回调，按需重写
 */
public class TimerCallback {

    /**
     * 每个间隔回调一次
     *
     * @param millisUntilFinished 剩余时间（毫秒）
     */
    public void onTick(long millisUntilFinished) {
    }

    /**
     * 计时结束
     */
    public void onFinish() {
    }
}

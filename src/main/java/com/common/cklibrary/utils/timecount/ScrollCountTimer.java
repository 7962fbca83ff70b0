/*
 * A countdown that fires onTick once per interval and onFinish when the remaining time reaches 0.
 * It runs by re-posting one Runnable on a Handler for the main Looper, so callbacks run on the
 * main thread whichever thread calls the methods. timerState gates the steps: pause and resume act
 * only from START and PAUSE, while stop, cancel and reset cancel any pending tick.
 */
package com.common.cklibrary.utils.timecount;

import android.os.Handler;
import android.os.Looper;

/**
 * 可暂停的倒计时器：每 countDownInterval 毫秒回调一次 onTick，共 millisInFuture 毫秒，结束时回调 onFinish。
 * 回调在主线程。
 */
public class ScrollCountTimer {

    private long millisInFuture;
    private long countDownInterval;
    /**
     * This is the time left. start and reset restore it from millisInFuture, and each tick lowers
     * it by one interval.
     */
    private long millisUntilFinished;
    private TimerState timerState = TimerState.FINISH;
    private TimerCallback timerCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With 2500 and 1000, ticks report 1500 and then 500, and the third tick goes below 0,
            // clamps to 0 and calls onFinish, about 3000 ms after start.
            millisUntilFinished -= countDownInterval;
            if (millisUntilFinished <= 0) {
                millisUntilFinished = 0;
                timerState = TimerState.FINISH;
                // The chain is not re-posted on this path, so it ends here.
                if (timerCallback != null) {
                    timerCallback.onFinish();
                }
                return;
            }
            if (timerCallback != null) {
                timerCallback.onTick(millisUntilFinished);
            }
            // If onTick calls pause or stop, the state is no longer START and no further tick is
            // scheduled.
            if (timerState == TimerState.START) {
                handler.postDelayed(this, countDownInterval);
            }
        }
    };

    public ScrollCountTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.millisUntilFinished = millisInFuture;
    }

    public void setTimerCallback(TimerCallback timerCallback) {
        this.timerCallback = timerCallback;
    }

    public void setMillisInFuture(long millisInFuture) {
        // This does not change a countdown in progress. It applies at the next start or reset.
        this.millisInFuture = millisInFuture;
    }

    /**
     * 运行中的计时器在下一次 start 或 resume 后生效
     */
    public void setCountDownInterval(long countDownInterval) {
        this.countDownInterval = countDownInterval;
    }

    /**
     * 从 millisInFuture 开始计时
     */
    public void start() {
        // Removing any pending tick first stops a second start from running two chains at once.
        // The countdown always restarts from the full time.
        handler.removeCallbacks(tick);
        millisUntilFinished = millisInFuture;
        timerState = TimerState.START;
        // The first tick comes one full interval after start, not straight away.
        handler.postDelayed(tick, countDownInterval);
    }

    public void pause() {
        if (timerState == TimerState.START) {
            // The part of the current interval that has already passed is dropped, so after resume
            // a full interval passes before the next tick.
            handler.removeCallbacks(tick);
            timerState = TimerState.PAUSE;
        }
    }

    /**
     * 从暂停处继续
     */
    public void resume() {
        if (timerState == TimerState.PAUSE) {
            timerState = TimerState.START;
            // millisUntilFinished is not touched, so counting continues from the value at pause.
            handler.postDelayed(tick, countDownInterval);
        }
    }

    /**
     * 停止计时，不回调 onFinish
     */
    public void stop() {
        handler.removeCallbacks(tick);
        timerState = TimerState.FINISH;
    }

    public void cancel() {
        stop();
    }

    /**
     * 停止并把剩余时间恢复为 millisInFuture
     */
    public void reset() {
        stop();
        millisUntilFinished = millisInFuture;
    }

    public boolean isRunning() {
        return timerState == TimerState.START;
    }

    public TimerState getTimerState() {
        return timerState;
    }
}

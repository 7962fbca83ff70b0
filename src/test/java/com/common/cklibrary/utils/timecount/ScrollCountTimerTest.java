/*
 * Drives a 3000 ms timer with a 1000 ms interval on Robolectric's main looper, advancing fake time
 * to check ticking, pause, resume, finish and a stop right after start.
 */
package com.common.cklibrary.utils.timecount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScrollCountTimerTest {

    @Test
    public void ticksEachIntervalPausesResumesAndFinishes() {
        final List<Long> ticks = new ArrayList<>();
        final int[] finished = {0};
        ScrollCountTimer timer = new ScrollCountTimer(3000, 1000);
        timer.setTimerCallback(new TimerCallback() {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finished[0]++;
            }
        });
        timer.start();
        assertTrue(timer.isRunning());
        // After 1000 ms there is one tick, reporting 2000 ms left.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, ticks.size());
        assertEquals(2000L, (long) ticks.get(0));

        timer.pause();
        assertEquals(TimerState.PAUSE, timer.getTimerState());
        // While paused, 5000 ms pass with no new tick.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(1, ticks.size());

        timer.resume();
        // Resuming with 2000 ms left yields one more tick and onFinish, so 2 ticks in all and a
        // single finish.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(2, ticks.size());
        assertEquals(1, finished[0]);
        assertEquals(TimerState.FINISH, timer.getTimerState());
        assertFalse(timer.isRunning());

        // Starting and stopping at once must leave both counts unchanged after 5000 ms.
        timer.start();
        timer.stop();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(2, ticks.size());
        assertEquals(1, finished[0]);
    }
}

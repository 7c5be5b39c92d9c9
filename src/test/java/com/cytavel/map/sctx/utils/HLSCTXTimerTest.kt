package com.cytavel.map.sctx.utils

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The route-sharing refresh timer: the task runs at once, then after each interval, until stop. */
@RunWith(RobolectricTestRunner::class)
class HLSCTXTimerTest {

    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun taskRunsAtOnceThenEachIntervalUntilStopped() {
        var runs = 0
        val timer = HLSCTXTimer()
        timer.setInterval { 1000L }
        timer.setTask { runs++ }

        timer.start()
        looper.idle()
        assertEquals(1, runs)
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals(2, runs)

        timer.stop()
        looper.idleFor(Duration.ofMillis(5000))
        assertEquals(2, runs)
    }

    @Test
    fun intervalIsAskedAnewBeforeEachWait() {
        var runs = 0
        var interval = 1000L
        val timer = HLSCTXTimer()
        timer.setIntervalProvider { interval }
        timer.setTask { runs++ }

        timer.start()
        looper.idle()
        interval = 200L
        // The wait already begun keeps its 1000 ms; the next one takes the new 200 ms.
        looper.idleFor(Duration.ofMillis(999))
        assertEquals(1, runs)
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(2, runs)
        looper.idleFor(Duration.ofMillis(200))
        assertEquals(3, runs)
        timer.release()
    }

    @Test
    fun restartDropsTheRunningLoop() {
        var runs = 0
        val timer = HLSCTXTimer()
        timer.setInterval { 1000L }
        timer.setTask { runs++ }

        timer.start()
        looper.idle()
        timer.start()
        looper.idle()
        assertEquals(2, runs)
        // Only one loop is left, so one more run per interval.
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals(3, runs)
        timer.stop()
    }
}

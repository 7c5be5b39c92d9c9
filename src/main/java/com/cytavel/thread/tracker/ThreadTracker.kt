/*
 * Reports the process thread count and the shared IO pool's sizes to callBack at fixed delays
 * after scheduleTracking.
 */
package com.cytavel.thread.tracker

import android.content.Context
import android.os.Handler
import com.cytavel.thread.pool.HelloIOThreadExecutor

class ThreadTracker(var callBack: TrackCallBack? = null) {

    private val delaySeconds = arrayOf(0, 1, 3, 5, 10, 30, 60, 90, 120, 180, 360, 540)

    /**
     * Uses the Looper of the constructing thread, so reports run on that thread.
     */
    private val handler = Handler()

    fun scheduleTracking(context: Context) {
        delaySeconds.forEach {
            // Twelve reports per call; delay 540 becomes 540000 ms.
            handler.postDelayed({ reportThreadInfo(context, it) }, it * 1000L)
        }
    }

    private fun reportThreadInfo(context: Context, second: Int) {
        val appThreadInfo = AppThreadInfo().apply {
            setThreadCount(Thread.getAllStackTraces().size)
            setCorePoolSize(HelloIOThreadExecutor.instance.corePoolSize)
            setActiveCount(HelloIOThreadExecutor.instance.activeCount)
            setPoolSize(HelloIOThreadExecutor.instance.poolSize)
            setSecond(second)
        }
        // A null callBack drops the snapshot.
        callBack?.onTrack(appThreadInfo)
    }
}

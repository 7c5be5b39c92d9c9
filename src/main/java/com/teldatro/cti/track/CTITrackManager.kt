/*
 * Keeps a per-thread track id and carries it across thread hops. withContext and executeWithTrack
 * read the id on the calling thread. They then set it on the thread that runs the block, and clear
 * it there when the block ends. The thread-local is created on first use, and each thread starts
 * with an empty string.
 */
package com.teldatro.cti.track

import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext

object CTITrackManager {


    /**
     * Each thread has its own value, and initialValue supplies "" on the first get and again after
     * remove.
     */
    private val trackTL: Lazy<ThreadLocal<String>> = lazy { object : ThreadLocal<String>() {
        override fun initialValue(): String {
            return defaultTrackId()
        }

        private fun defaultTrackId(): String {
            return ""
        }

    } }
    private fun getTrackTL() = trackTL.value
    fun getTrackId(): String? {
        return getTrackTL().get()
    }

    fun setTrackId(trackId: String) {
        getTrackTL().set(trackId)
    }

    fun clearTrackId() {
        getTrackTL().remove()
    }

    // Runs the block on the given context with the caller's track id set on the running thread.
    suspend fun <T> withContext(context: CoroutineContext, async: () -> T) {
        // The id is read before the switch, so it comes from the caller's thread and not from the
        // dispatcher's thread.
        val trackId = getTrackId()
        kotlinx.coroutines.withContext(context) {
            try {
                setTrackId(trackId ?: "")
                async.invoke()
            } finally {
                // Clearing in finally stops a pooled thread from keeping this id for later work,
                // whether the block returns or throws.
                clearTrackId()
            }
        }
    }

    fun executeWithTrack(executor: Executor, run: () -> Unit) {
        // The id is captured on the submitting thread, and the lambda applies it on whichever
        // thread the executor uses.
        val trackId = getTrackId()

        executor.execute {
            runWithTrackId(trackId, run)
        }
    }

    private fun runWithTrackId(trackId: String?, run: () -> Unit) {

        try {
            setTrackId(trackId ?: "")
            run.invoke()
        } catch (e: Throwable) {
            // The failure path clears and rethrows, so the exception still reaches the executor
            // and the thread is left clean.
            clearTrackId()
            throw e
        }
        clearTrackId()

    }

}

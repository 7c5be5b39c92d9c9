/*
 * Plays speech for a text, reusing a cached audio file when one exists and otherwise fetching
 * audio from the network, caching it and then playing it. Each tts call cancels the previous
 * request's job. It then looks up the cache on the IO dispatcher, falling back to text2Audio when
 * nothing is found. Cache lookups and network fetches hold one lock on the class object, so they
 * run one at a time across all subclass instances. Playback and stop both go through
 * TTSMediaPlayer.
 */
package com.cytavel.vehicle.tts

import android.os.SystemClock
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 网络tts基类
 *
 */
abstract class VehicleBaseNetworkTTS : IVehicleTTS, IVehicleNetworkTTS<InputStream> {

    private var mJob: Job? = null

    private val mMainScope: CoroutineScope by lazy { MainScope() }

    override fun support() = true

    override fun tts(text: String) {
        Ubt.ubt("vehicle_tts_play", "2")
        // Cancelling does not interrupt a running synchronized block; the cancelled job stops at
        // its next ensureActive check.
        mJob?.cancel()
        mJob = mMainScope.launch {
            withContext(Dispatchers.IO) {
                synchronized(VehicleBaseNetworkTTS::class) {
                    VehicleTTSFileCacheManager.find(text)
                }
            }
                ?.run {
                    // If a newer tts call cancelled this job during the lookup, this throws, and
                    // the stale text is not played.
                    ensureActive()
                    payTTS(text, this)
                }
                ?: text2Audio(text)
        }
    }

    private fun payTTS(text: String, kgFile: File) {
        // Every ".tmp" in the path is removed, so "/c/a.mp3.tmp" plays "/c/a.mp3".
        TTSMediaPlayer.play(text, File(kgFile.absolutePath.replace(".tmp", "")), )
    }

    private suspend fun text2Audio(text: String) {
        val newFile = kotlin.run {
            withContext(Dispatchers.IO) {
                synchronized(VehicleBaseNetworkTTS::class) {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    // A null network result leaves newFile null, so nothing is played.
                    ttsByNetwork(text, 0, false)
                        ?.let {
                            VehicleTTSFileCacheManager.save(text, it)
                                .apply {
                                    // A cancellation here keeps the saved file in the cache but
                                    // skips the delay report and playback.
                                    ensureActive()
                                    val h = SystemClock.elapsedRealtime()
                                    // The delay is in milliseconds and covers both the fetch and
                                    // the save, for example 1850 - 1200 reports "650".
                                    Ubt.ubt("vehicle_tts_online_delay", "0", mapOf("delay" to (h - elapsedRealtime).toString()) )
                                }
                        }
                }
            }
        }
        newFile?.run { payTTS(text, this) }
    }

    override fun stop() {
        TTSMediaPlayer.stop()
    }
}

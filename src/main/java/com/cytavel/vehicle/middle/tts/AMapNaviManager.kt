/*
 * Serializes text-to-speech requests for two engines, a navigation TTS instance and a
 * VBVoicePlayer, through a single-thread executor whose waiting work sits in a priority queue.
 * speak queues a TtsRunnable, or, while paused, keeps retryable ones in cache; pause drains the
 * queue into that cache and resume replays it. Both engines are created lazily and flagged ready
 * two seconds later by a DelayTask. When cacheDir is set, an uncaught-exception handler appends
 * pending message ids to a file, which initialization reads back, reports as interrupted and
 * deletes.
 */
package com.cytavel.vehicle.middle.tts

import android.content.Context
import androidx.annotation.MainThread
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.TTSPlayListener
import com.cytavel.mapbundle.base.MapFactory
import com.cytavel.vehicle.middle.voice.VBVoicePlayer
import com.cytavel.vehicle.tts.VehicleTTSHookManager
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.util.Timer
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

object AMapNaviManager {
    const val TAG = "AMapNaviManager"
    private var aMapNavi: AMapNavi? = null
    var isDestroy = false
        private set
    var isReady = false
        private set
    private var timer: Timer? = null

    private var voicePlayer: VBVoicePlayer? = null
    var voiceDestroy = false
        private set
    var voiceReady = false
        private set
    private var voiceTimer: Timer? = null

    /**
     * Holds only waiting tasks: with one core thread, a task submitted to an idle pool runs
     * directly, so the task playing now is never in here.
     */
    private val queue by lazy { PriorityBlockingQueue<Runnable>() }

    /**
     * Core and maximum size 1 mean tasks run one at a time, taken from queue in its priority
     * order.
     */
    private val pool by lazy {
        ThreadPoolExecutor(
            1, 1, 0L, TimeUnit.SECONDS, queue
        )
    }

    @get:MainThread
    private val cacheDir: String? by lazy { null }

    val cache: MutableList<Runnable> by lazy { mutableListOf() }

    /**
     * False between pause and resume, when speak caches retryable messages instead of running
     * them; set true at the end of init.
     */
    var valid = false
        private set

    var ttsTimer = 0L

    init {
        val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Keeps the previous handler and calls it last, so normal crash handling still runs after
        // the ids are saved.
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            val set = mutableSetOf<String>()
            // Collects non-empty msgId extras from queued and cached TtsRunnables plus the current
            // id; the set drops duplicates.
            queue.forEach {
                ((it as? TtsRunnable)?.msg?.extend?.get("msgId") as? String)?.takeIf { msgId ->
                    msgId.isNotEmpty()
                }?.apply {
                    set.add(this)
                }
            }
            cache.forEach {
                ((it as? TtsRunnable)?.msg?.extend?.get("msgId") as? String)?.takeIf { msgId ->
                    msgId.isNotEmpty()
                }?.apply {
                    set.add(this)
                }
            }
            VehicleTTSPlayManger.getCMsgId()?.takeIf{
                it.isNotEmpty()
            }?.apply {
                set.add(this)
            }
            if (set.isNotEmpty()) {
                synchronized(AMapNaviManager::class.java) {
                    try {
                        // Without a cacheDir the write is skipped.
                        val ttsLog = File(cacheDir ?: return@synchronized, "voiceIds.txt")
                        BufferedWriter(FileWriter(ttsLog, true)).use { w ->
                            set.forEach {
                                w.write(it)
                                w.newLine()
                            }
                            w.flush()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            defaultExceptionHandler?.uncaughtException(t, e)
        }
        // The file check runs on the main thread and reading on IO; each line is reported as an
        // interrupted playback, and the file is deleted only after a full read, so a read failure
        // leaves it in place.
        Dispatchers.Main.asExecutor().execute{
            File(cacheDir?:return@execute,"voiceIds.txt").takeIf { file ->
                file.exists()
            }?.apply {
                Dispatchers.IO.asExecutor().execute{
                    synchronized(AMapNaviManager::class.java) {
                        try {
                            BufferedReader(FileReader(this)).use { r ->
                                var v: String?
                                while (r.readLine().also { v = it } != null) {
                                    v?.apply {
                                        VehicleTTSPlayManger.playbackInterrupted(this)
                                    }
                                }
                            }
                            delete()
                        } catch (e: Exception) {
                        }
                    }
                }
            }

        }
        valid = true
    }

    /**
     * Cancelling a pending ready timer keeps isReady false until a new instance's own two-second
     * delay elapses.
     */
    private fun destroy() {
        aMapNavi?.stopNavi()
        AMapNavi.destroy()
        timer?.cancel()
        isReady = false
        isDestroy = true
        aMapNavi = null
        timer = null
    }

    /**
     * On later calls an empty playTTS probes the existing engine: false destroys it and the
     * recursive call builds a new one, while true or null keeps it.
     */
    fun getNaviInstance(ctx: Context): AMapNavi? {
        if (aMapNavi == null) {
            aMapNavi = MapFactory.createNavi(ctx.applicationContext)?.apply {
                VehicleTTSHookManager.addTTSPlayListener(this, object : TTSPlayListener {
                    override fun onPlayStart(text: String?) {
                    }

                    override fun onPlayEnd(text: String?) {
                        text?.apply {
                            VehicleTTSPlayManger.end(this)
                        }
                    }
                })
            }
            isReady = false
            isDestroy = false
            timer = Timer().apply {
                schedule(DelayTask(this) {
                    isReady = true
                }, 2000)
            }
        } else {
            val isSuccess = aMapNavi?.playTTS("", true)
            if (isSuccess != null && !isSuccess) {
                destroy()
                getNaviInstance(ctx)
            }
        }
        return aMapNavi
    }

    /**
     * Unlike the navigation engine, an existing player is returned without any health check.
     */
    fun getVoiceInstance(ctx: Context): VBVoicePlayer? {
        if (voicePlayer == null) {
            voicePlayer = VBVoicePlayer(ctx)
            voiceDestroy = false
            voiceReady = false
            voiceTimer = Timer().apply {
                schedule(DelayTask(this) {
                    voiceReady = true
                }, 2000)
            }
        }
        return voicePlayer
    }

    fun isVoicePlaying(): Boolean {
        return voicePlayer?.isPlaying() == true
    }

    /**
     * Matches the message playing on either engine via its cancel id, or any TtsRunnable still
     * waiting; an empty id never matches.
     */
    @Synchronized
    fun isVoicePlayingByCancelId(cancelId: String): Boolean {
        if (cancelId.isEmpty()) return false
        // 检查当前正在播放的语音
        if (AMapNavi.isTtsPlaying() || isVoicePlaying()) {
            if (cancelId == VehicleTTSPlayManger.getCancelId()) {
                return true
            }
        }
        // 检查队列中的语音
        queue.forEach { runnable ->
            if (runnable is TtsRunnable) {
                runnable.msg.extend?.get("cancelId")?.let {
                    if (it == cancelId) {
                        return true
                    }
                }
            }
        }
        return false
    }

    @Synchronized
    fun pause() {
        valid = false
        if (AMapNavi.isTtsPlaying() || isVoicePlaying()) {
            VehicleTTSPlayManger.playbackInterrupted()
        }
        aMapNavi?.stopSpeak()
        voicePlayer?.stopPlay()
        // Polls once per element present at the start; retry messages move to cache and the rest
        // are dropped.
        kotlin.repeat(queue.size) {
            (queue.poll())?.also {
                if (it is TtsRunnable) {
                    if (it.msg.retry)
                        cache.add(it)
                }
            }
        }
    }

    /**
     * Current playback stops only when its cancel id matches; queued matches are reported,
     * collected, then removed in one removeAll.
     */
    @Synchronized
    fun removeTargetVoiceByCancelId(cancelId: String) {
        // 停止当前正在播放的语音（如果cancelId匹配）
        if (AMapNavi.isTtsPlaying() || isVoicePlaying()) {
            val currentCancelId = VehicleTTSPlayManger.getCancelId()
            if (currentCancelId == cancelId) {
                VehicleTTSPlayManger.playbackInterrupted()
                aMapNavi?.stopSpeak()
                voicePlayer?.stopPlay()
            }
        }

        // 从队列中移除指定cancelId的语音
        val toRemove = mutableListOf<Runnable>()
        queue.forEach { runnable ->
            if (runnable is TtsRunnable) {
                runnable.msg.extend?.get("cancelId")?.let {
                    if (it == cancelId) {
                        VehicleTTSPlayManger.playbackInterrupted(runnable.msg)
                        toRemove.add(runnable)
                    }
                }
            }
        }
        queue.removeAll(toRemove)
    }

    @Synchronized
    fun resume() {
        valid = true
        // Resubmits cached runnables in the order they were added, then empties the cache.
        cache.forEach {
            pool.execute(it)
        }
        cache.clear()
    }

    fun speak(ctx: Context, msg: TtsMsg) {
        // Reported for every call, including messages then cached or dropped while paused.
        VehicleTTSPlayManger.triggeredSuccessfully(msg)
        val needCache = msg.retry
        val interruptCurrent = msg.stopCurrent
        val clearAllOld = msg.clearAll
        val applicationContext = ctx.applicationContext
        val runnable = TtsRunnable(applicationContext, msg)
        if (!valid) {
            if (needCache) {
                cache.add(runnable)
            }
            return
        }
        // clearAll reports and removes every waiting message before this one is submitted, so it
        // is the only waiting task.
        if (clearAllOld) {
            queue.forEach {
                (it as? TtsRunnable)?.msg?.apply {
                    VehicleTTSPlayManger.playbackInterrupted(this)
                }
            }
            queue.clear()
            runnable.setFlag()
        }
        if (interruptCurrent) {
            if (AMapNavi.isTtsPlaying() || isVoicePlaying()) {
                VehicleTTSPlayManger.playbackInterrupted()
            }
            aMapNavi?.stopSpeak()
            voicePlayer?.stopPlay()
        }
        pool.execute(runnable)
    }
}

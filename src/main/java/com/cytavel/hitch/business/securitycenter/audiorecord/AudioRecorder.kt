/*
 * Records microphone audio with MediaRecorder into mono AAC .m4a files in a hitch_audio cache
 * folder and splits a long recording into numbered segments. startRecording builds the recorder,
 * prepares the first file, asks for transient audio focus and starts. stopRecording stops the
 * recorder and releases it. When the recorder reports a duration or size limit, onInfo resets it
 * onto the next segment file. An error or a loss of focus ends the recording. These callbacks
 * share the recorder, current task, base name and segment counter, and each stage is reported
 * through RecordListener.
 */
package com.cytavel.hitch.business.securitycenter.audiorecord

import android.content.Context
import android.media.AudioManager
import android.media.MediaRecorder
import android.os.Environment
import android.os.SystemClock
import com.cytavel.hitchplatform.utils.ensureDir
import com.cytavel.hitchplatform.utils.ensureFile
import com.cytavel.publicbundle.logger.Logger
import java.io.File
import java.io.FileNotFoundException

/**
 * des：安全中心录音-录音控制
 */
class AudioRecorder(private val context: Context) : AudioManager.OnAudioFocusChangeListener,
    MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    /**
     * Events that fire while this is null are dropped, so set it before startRecording.
     */
    var listener: RecordListener? = null

    private var recorder: MediaRecorder? = null

    private var isRecording = false
    private var hasAudioFocus = false
    private var currentTask: RecordTask? = null
    private var baseFileName: String = ""
    /**
     * Files are named <baseFileName>_<segmentIndex>.m4a, so all segments of one recording share a
     * base and count up from 1.
     */
    private var segmentIndex: Int = 1

    private data class RecordTask(val filePath: String, val startTime: Long)

    /**
     * 开始录音
     *
     */
    fun startRecording() {
        log("start record")
        baseFileName = System.currentTimeMillis().toString()
        segmentIndex = 1
        try {
            recorder = MediaRecorder().apply {
                setOnErrorListener(this@AudioRecorder)
                setOnInfoListener(this@AudioRecorder)
            }
            val filePath = prepareRecorder()
            // Focus is requested after prepare and before start. A refused request is not fatal:
            // recording goes ahead and hasAudioFocus stays false.
            requestAudioFocus2()
            recorder!!.start()
            listener?.onRecordStart(filePath)
            isRecording = true
            val startTime = SystemClock.elapsedRealtime().toLong()
            currentTask = RecordTask(filePath, startTime)
        } catch (e: Exception) {
            e.printStackTrace()
            stopWithError("recorder start fail")
            recorder?.release()
            recorder = null
        }
    }

    /**
     * 结束录音
     *
     */
    fun stopRecording() {
        try {
            recorder?.stop()
            // The duration is measured when stop is called. With no current task, the listener
            // gets an empty path and a duration of 0.
            listener?.onRecordStop(currentTask?.filePath ?: "", elapsedSince(currentTask?.startTime))
            abandonAudioFocus2()
        } catch (e: Exception) {
            e.printStackTrace()
            stopWithError("record stop fail")
        } finally {
            recorder?.release()
            recorder = null
            isRecording = false
            currentTask = null
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        log("recorder audioFocusChanged:focusChange=$focusChange")
        if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            stopRecording()
        }
    }

    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
        stopWithError("recorder onError:what=$what, extra=$extra")
        recorder?.release()
        recorder = null
        currentTask = null
    }

    override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
        log("recorder onInfo:what=$what, extra=$extra")
        // 达到最大时长或文件大小时切换到下一个分段文件
        if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            // reset puts the recorder back in its initial state, so prepareRecorder must set the
            // source, format and encoder again before the next file can start.
            try {
                val oldTask = currentTask
                val filePath: String
                // The counter is raised before the file is created so the new file gets the next
                // number. Example: the first split at 30 s moves from _1 to _2 and reports index
                // 2.
                segmentIndex++
                recorder?.reset()
                filePath = prepareRecorder()
                recorder?.start()
                val startTime = SystemClock.elapsedRealtime().toLong()
                val newTask = RecordTask(filePath, startTime)

                // The finished segment is reported with its own duration, about 30000 ms when the
                // duration limit fired, together with the new path.
                listener?.onRecordSplit(
                    oldTask?.filePath ?: "",
                    elapsedSince(oldTask?.startTime),
                    newTask.filePath,
                    segmentIndex
                )
                currentTask = newTask
            } catch (e: Exception) {
                e.printStackTrace()
                stopWithError("set next file error:${e.message}")
                // The counter is rolled back so it again names the last segment that was actually
                // written.
                segmentIndex--
                recorder?.release()
                recorder = null
                currentTask = null
            }

        }

    }

    /**
     * Returns milliseconds since a SystemClock.elapsedRealtime start. A null or 0 start gives 0.
     */
    private fun elapsedSince(startTime: Long?): Int {
        return if(startTime == null || startTime == 0L) {
            0
        }else {
            (SystemClock.elapsedRealtime() - startTime).toInt()
        }
    }

    private fun stopWithError(error: String) {
        isRecording = false
        abandonAudioFocus2()
        currentTask?.also {
            val elapsedTime = elapsedSince(it.startTime)
            // A segment shorter than 100 ms is deleted on error. Longer segments stay on disk even
            // though the recording failed.
            if(elapsedTime < MIN_RECORD_DURATION_MS) {
                val file = File(it.filePath)
                if(file.exists()) {
                    file.delete()
                }
            }
        }
        listener?.onRecordError(error)
        log(error)
    }

    private fun log(text: String) {
        Logger.debug(
            TAG, text
        )
    }

    private fun prepareRecorder(): String {
        val recorder = recorder!!
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setAudioChannels(1)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        recorder.setAudioSamplingRate(SAMPLING_RATE)
        recorder.setMaxDuration(MAX_DURATION_MS)
        val output = createOutputFile()
        recorder.setOutputFile(output.absolutePath)
        recorder.prepare()
        return output.absolutePath
    }

    /**
     * Uses a hitch_audio folder in the external cache when storage is mounted. If that folder is
     * unavailable or creating it throws, the internal cache is used instead.
     */
    private fun createOutputFile(): File {
        var dir: File? = null
        try {
            val externalDir = context.externalCacheDir
            if(Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED && externalDir != null) {
                dir = ensureDir(externalDir, CACHE_DIR_NAME)
            }
        } catch (e: Exception) {
        }

        if(dir == null) {
            dir = ensureDir(context.cacheDir, CACHE_DIR_NAME)
        }
        // Example: base 12345 and segment 3 give 12345_3.m4a. If no folder was obtained,
        // FileNotFoundException reaches the caller's catch block.
        return dir?.let { ensureFile(it, "${baseFileName}_$segmentIndex$FILE_EXTENSION") } ?: throw FileNotFoundException("create file error")
    }

    private fun requestAudioFocus2() {
        if(!hasAudioFocus) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE)
            if(audioManager is AudioManager) {
                // hasAudioFocus records whether the request was granted, so abandon is only tried
                // after a request succeeded.
                val rst = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                hasAudioFocus = (rst == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            }
        }
    }

    private fun abandonAudioFocus2() {
        if(hasAudioFocus) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE)
            if(audioManager is AudioManager) {
                val rst = audioManager.abandonAudioFocus(this)
                val abandoned = (rst == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
                // If the abandon request is not granted, the flag stays true and a later call
                // tries again.
                hasAudioFocus = !abandoned
            }
        }
    }

    /**
     * 录音状态监听
     *
     */
    interface RecordListener {
        fun onRecordStart(filePath: String)
        fun onRecordStop(filePath: String, duration: Int)
        fun onRecordSplit(oldPath: String, duration: Int, newPath: String, segmentIndex: Int)
        fun onRecordError(msg: String)
    }

    companion object {
        const val TAG = "AudioRecorder"//日志前缀
        const val FILE_EXTENSION = ".m4a"
        private const val CACHE_DIR_NAME = "hitch_audio"
        private const val MIN_RECORD_DURATION_MS = 100L
        /**
         * Each segment is capped at 30000 ms, which is the limit that triggers the split in
         * onInfo. Audio is sampled at 8000 Hz.
         */
        private const val MAX_DURATION_MS = 30 * 1000
        private const val SAMPLING_RATE = 8000
    }

}

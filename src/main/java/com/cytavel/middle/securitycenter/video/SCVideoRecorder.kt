/*
 * Records camera video to an MP4 file in a cache directory and reports start and save events to a
 * single listener through a Handler. startRecording and stopRecording only queue work on a
 * background executor. doStartRecording and doStopRecording hold the same lock and share
 * mediaRecorder, outputFile, recording and camera, so a stop cannot interleave with a start. A
 * stop does nothing unless a start has set recording. After a stop or any failure the recorder is
 * released and dropped, so the next start builds a new one.
 */
package com.cytavel.middle.securitycenter.video

import android.graphics.Point
import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.view.Surface
import com.blankj.utilcode.util.Utils
import com.cytavel.middle.securitycenter.camera.SCCameraConfig
import com.cytavel.middle.securitycenter.util.createChildDir
import com.cytavel.middle.securitycenter.util.createChildFile
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.thread.pool.HelloIOThreadExecutor
import java.io.File

internal object SCVideoRecorder {

    val instance: SCVideoRecorder get() = this

    private var mediaRecorder: MediaRecorder? = null
    private var outputFile: File? = null
    private var recording = false
    private var camera: Camera? = null

    private const val frameRate = 30
    /**
     * Equals 3 × 1,048,576 bits per second, and is also used when a non-positive rate is passed.
     */
    private const val defaultBitRate = 3_145_728

    private val defaultVideoSize = Point(720, 480)

    private var listener: RecordListener? = null

    /**
     * A Handler built with no Looper binds to the thread that first initializes this object, so
     * callbacks reach the main thread only if that thread touches the object first.
     */
    private val mainHandler = Handler()

    private const val videoDirName = "certVideo"

    private val lock = Any()

    interface RecordListener {
        fun onRecordStarted()

        fun onRecordSaved(file: File)
    }

    private fun doStartRecording(camera: Camera, bitRate: Int, surface: Surface) {
        synchronized(lock) {

            if (mediaRecorder == null) {
                mediaRecorder = MediaRecorder()
            }
            // Each start makes a new file. If none can be made, the start ends with no callback
            // and the camera is left untouched.
            outputFile = createOutputFile()
            if (outputFile == null) {
                return
            }
            this.camera = camera

            try {
                mediaRecorder?.apply {
                    reset()
                    // The camera is unlocked so MediaRecorder can take it. Sources, format and
                    // encoder are set before size, rate and output, as MediaRecorder requires.
                    camera.unlock()
                    setCamera(camera)
                    setVideoSource(MediaRecorder.VideoSource.CAMERA)
                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    setVideoEncoder(MediaRecorder.VideoEncoder.H264)

                    val videoSize = SCCameraConfig.getVideoSize() ?: defaultVideoSize
                    Logger.debug("VideoSize Width=${videoSize.x} Height=${videoSize.y} ")
                    setVideoSize(videoSize.x, videoSize.y)
                    setVideoFrameRate(frameRate)
                    // Example: a bitRate of 0 or -1 gives 3,145,728, and 2,000,000 is used as
                    // passed.
                    setVideoEncodingBitRate(if (bitRate > 0) bitRate else defaultBitRate)
                    setOrientationHint(90)

                    setPreviewDisplay(surface)

                    setOutputFile(outputFile!!.absolutePath)

                    prepare()
                    start()
                    recording = true

                    // The callback is posted to the handler, so the listener does not run on the
                    // executor thread.
                    mainHandler.post { dispatchRecordStarted() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Cleanup errors are ignored so the camera is still relocked and the next start
                // begins with no recorder.
                try {
                    mediaRecorder?.reset()
                    mediaRecorder?.release()
                } catch (ignored: Exception) {
                }
                mediaRecorder = null
                try {
                    camera.lock()
                } catch (ignored: Exception) {
                }
            }
        }
    }

    private fun createOutputFile(): File? {
        try {
            val storageDir: File? = Utils.getApp().externalCacheDir
            var certVideo: File? = null

            // The external cache is used only when storage is mounted and the directory is
            // available.
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                && storageDir != null
            ) {
                if (!storageDir.exists()) {
                    storageDir.mkdir()
                }
                certVideo = storageDir.createChildDir(videoDirName)
            }

            // 外部缓存目录不可用时改用内部缓存目录
            if (certVideo == null || !certVideo!!.exists()) {
                // Taken when the external child dir is missing or doesn't exist.
                val innerFile: File = Utils.getApp().cacheDir
                certVideo = innerFile.createChildDir(videoDirName)
            }

            return if (certVideo != null && certVideo!!.exists()) {
                // The file is named by the current epoch milliseconds plus ".mp4".
                certVideo!!.createChildFile("${System.currentTimeMillis()}.mp4")
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun dispatchRecordStarted() {
        listener?.onRecordStarted()
    }

    private fun dispatchRecordSaved() {
        listener?.onRecordSaved(outputFile!!)
    }

    private fun doStopRecording() {
        synchronized(lock) {
            // Covers a second stop, a stop after a failed start, or a stop that gets the lock
            // before its start.
            if (!recording || mediaRecorder == null || outputFile == null) {
                return
            }
            try {
                // The camera is relocked for the app before the recorder is torn down.
                camera?.lock()
                with(mediaRecorder!!) {
                    // MediaRecorder.stop throws if no valid data was recorded, which goes to the
                    // catch and skips the saved callback.
                    stop()
                    reset()
                    release()
                }
                // The next start builds a new MediaRecorder.
                mediaRecorder = null
                recording = false

                // The finished file is captured now, before a later start replaces outputFile.
                val savedFile = outputFile!!
                mainHandler.post { listener?.onRecordSaved(savedFile) }
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    mediaRecorder?.reset()
                    mediaRecorder?.release()
                } catch (ignored: Exception) {
                }
                mediaRecorder = null
                recording = false
            }
        }
    }

    fun stopRecording() {
        // The stop runs only once it holds the lock. If it gets the lock before a queued start, it
        // finds recording false and does nothing.
        HelloIOThreadExecutor.instance.execute {
            doStopRecording()
        }
    }

    fun startRecording(camera: Camera, surface: Surface, bitRate: Int = defaultBitRate) {
        // Returns at once; the only sign of success is onRecordStarted.
        HelloIOThreadExecutor.instance.execute {
            doStartRecording(camera, bitRate, surface)
        }
    }

    /**
     * Only one listener is held, so setting a new one replaces the old.
     */
    fun setRecordListener(newListener: RecordListener) {
        listener = newListener
    }

    fun clearRecordListener() {
        listener = null
    }
}

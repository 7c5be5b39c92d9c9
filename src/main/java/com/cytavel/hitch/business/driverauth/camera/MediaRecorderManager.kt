/*
 * Records camera video to a timestamped MP4 file under the app's external Movies directory.
 * takeVideo refuses a second start while a recording is active, prepares the recorder on the IO
 * dispatcher and starts it back on the caller's context. stopRecording stops the recording and
 * returns the file path, or an empty string when there is no recorder or stopping fails. The
 * camera is unlocked for the recorder during preparation and is relocked by releaseRecorder, which
 * both the catch blocks and stopRecording call.
 */
package com.cytavel.hitch.business.driverauth.camera

import android.app.Application
import android.graphics.Point
import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Environment
import android.view.SurfaceHolder
import com.blankj.utilcode.util.Utils
import com.cytavel.component.logger.Logger
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaRecorderManager(private val cameraConfigurationManager: CameraConfigurationManager) {

    private var mediaRecorder: MediaRecorder? = null
    private var outputFile: File? = null
    private var camera: Camera? = null

    private var recording = false

    /**
     * Used when cameraConfigurationManager reports no video size.
     */
    private val defaultVideoSize = Point(720, 480)

    private fun prepareRecorder(holder: SurfaceHolder, camera: Camera?): Boolean {
        val file = createOutputFile()
        outputFile = file
        // Without a file, this returns before the recorder or camera is touched, and takeVideo
        // then clears the recording flag.
        file ?: return false

        if (mediaRecorder == null) {
            mediaRecorder = MediaRecorder()
        }
        this.camera = camera

        camera ?: return false
        // reset returns a reused recorder to its initial state. MediaRecorder expects this order:
        // camera, then video source, then output format, then file, size, bitrate and encoder, and
        // prepare last.
        mediaRecorder?.run {
            try {
                // Step 0: 预处理
                this.reset()

                // Step 1: Unlock and set camera to MediaRecorder
                camera.unlock()
                this.setCamera(camera)

                // Step 2: Set sources
                this.setVideoSource(MediaRecorder.VideoSource.CAMERA)

                // Step 3: Set a camera preview
                this.setPreviewDisplay(holder.surface)

                // 设置视频参数
                this.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                this.setOutputFile(file.path)
                cameraConfigurationManager.videoSize?.apply {
                    this@run.setVideoSize(x, y)
                } ?: this@run.setVideoSize(defaultVideoSize.x, defaultVideoSize.y)
                // 3 * 1024 * 1024 = 3,145,728 bits per second.
                this.setVideoEncodingBitRate(3 * 1024 * 1024)
                this.setVideoEncoder(MediaRecorder.VideoEncoder.H264)

                // Step 5: Prepare configured MediaRecorder
                this.prepare()

                return true
            } catch (e: IllegalStateException) {
                // Each failure releases the recorder and relocks the camera before returning
                // false.
                Logger.e(TAG,"IllegalStateException preparing MediaRecorder: ${e.message}")
                releaseRecorder()
                return false
            } catch (e: IOException) {
                Logger.e(TAG,"IOException preparing MediaRecorder: ${e.message}")
                releaseRecorder()
                return false
            } catch (e: Exception) {
                Logger.e(TAG,"Exception preparing MediaRecorder: ${e.message}")
                releaseRecorder()
                return false
            }

        }

        return false
    }

    private fun releaseRecorder() {
        mediaRecorder?.reset()
        mediaRecorder?.release()
        mediaRecorder = null

        // Failures of lock() are ignored; the recorder is already released by this point.
        try {
            camera?.lock()
        } catch (e: Exception) {
        }
    }

    private fun createOutputFile(): File? {
        val application: Application? = try {
            Utils.getApp()
        } catch (e: Exception) {
            null
        }
        // Null when the app instance is unavailable or there is no external files directory.
        val baseDir = application?.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: return null
        val mediaFile = File(baseDir, "MyVideo")
        when {
            !mediaFile.exists() && !mediaFile.mkdirs() -> {
                return null
            }
            else -> {
                // Create a media file name
                val timeStamp = SimpleDateFormat(
                    "yyyyMMddHHmmss",
                    Locale.getDefault()
                ).format(Date())
                // The name carries the time down to the second, as VID_yyyyMMddHHmmss.mp4.
                // createNewFile returns false when the file already exists, so a second file
                // within the same second gives null.
                return File("" + mediaFile.path + File.separator + "VID_" + timeStamp + ".mp4")
                    .takeIf { it.createNewFile() }
            }
        }
    }

    suspend fun takeVideo(holder: SurfaceHolder, camera: Camera?): Boolean {
        if (recording) {
            return false
        }
        // Set before the IO switch, so a call made while preparation runs also gets false.
        recording = true

        val isPrepare = withContext(Dispatchers.IO) {
            prepareRecorder(holder, camera)
        }

        return if (isPrepare) {
            // Step 6: Start recording
            mediaRecorder?.start()
            true
        } else {
            Logger.e(TAG, "mediaRecorder 准备失败")
            recording = false
            false
        }
    }

    fun stopRecording(): String {
        // With no recorder, this returns an empty string. Otherwise it detaches the preview, stops
        // the recording, releases the recorder and returns the path of the file from the last
        // prepare.
        return try {
            (mediaRecorder ?: return "").run {
                recording = false

                // removing the surface view from the frame
                this.setPreviewDisplay(null)

                // stop recording and release camera
                this.stop()

                releaseRecorder()
            }
            outputFile.toString()
        } catch (e: Exception) {
            // If any step throws, the recorder is still released and the result is empty.
            releaseRecorder()
            ""
        }
    }


    companion object {

        private const val TAG = "MediaRecorderManager"

    }

}

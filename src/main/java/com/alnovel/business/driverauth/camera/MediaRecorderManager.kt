/*
 * Records camera video to a timestamped MP4 in the app's external Pictures/MyVideo directory,
 * using a MediaRecorder attached to an unlocked Camera. startRecording blocks re-entry with
 * isRecording, runs prepareRecorder on Dispatchers.IO, then starts the recorder. stopRecording
 * stops it and returns the file path. Every failure path goes through releaseRecorder, which frees
 * the recorder, clears isRecording and tries to relock the camera.
 */
package com.alnovel.business.driverauth.camera

import android.graphics.Point
import android.hardware.Camera
import android.media.CamcorderProfile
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

/**
 * 录像管理器
 */
class MediaRecorderManager(private val cameraConfigurationManager: CameraConfigurationManager) {

    /**
     * 多媒体录制器
     */
    private var mediaRecorder: MediaRecorder? = null

    /**
     * 输出文件
     */
    private var outputFile: File? = null

    /**
     * 相机对象
     */
    private var camera: Camera? = null

    /**
     * 是否录制
     */
    private var isRecording = false

    /**
     * Used only when no size is configured and CamcorderProfile.get returns null.
     */
    private val defaultVideoSize = Point(480, 360)

    /**
     * 准备录制
     */
    private fun prepareRecorder(
        holder: SurfaceHolder?,
        camera: Camera?,
        callback: TakeVideoCallback?
    ): Boolean {
        // 输出文件
        outputFile = createOutputFile()
        // Without an output file nothing is configured; releaseRecorder still runs so an existing
        // recorder and the camera lock are reset.
        val file = outputFile ?: run { releaseRecorder(); return false }
        mediaRecorder = mediaRecorder ?: MediaRecorder()
        this.camera = camera
        if (camera == null) { releaseRecorder(); return false }
        mediaRecorder?.apply {
            try {
                // 这一行代码重置了 MediaRecorder 的内部状态
                reset()
                // 通过调用 Camera 对象的 unlock 方法，可以释放相机资源锁，交给 MediaRecorder 使用。
                camera.unlock()
                // MediaRecorder needs this order: unlock and setCamera, set the source, then
                // setOutputFormat before output file, size, bit rate and encoder, with prepare
                // last. A setter moved across setOutputFormat throws IllegalStateException.
                setCamera(camera)
                setVideoSource(MediaRecorder.VideoSource.CAMERA)
                setPreviewDisplay(holder?.surface)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setOutputFile(file.path)

                // 获取清晰度
                var videoSize = "" // 视频尺寸
                var defaultSize = ""// 默认尺寸
                var videoSizeType = ""
                var selectSize: Point
                // videoSizeType marks the source: "1" is the configured size and "2" is the
                // QUALITY_HIGH profile frame. "3" is the 480*360 default, where videoSize stays
                // empty and defaultSize is filled. Only "2" and "3" pass the chosen size to
                // setSelectedVideoSize.
                cameraConfigurationManager.videoSize?.run {
                    videoSize = "${this.x}*${this.y}"
                    videoSizeType = "1"
                    setVideoSize(this.x, this.y)
                } ?: run {
                    selectSize = defaultVideoSize
                    // 取设备支持的最高录制质量配置，可能返回 null
                    CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH)?.run {
                        videoSizeType = "2"
                        videoSize = "${this.videoFrameWidth}*${this.videoFrameHeight}"
                        selectSize = Point(this.videoFrameWidth, videoFrameHeight)
                    } ?: run {
                        videoSizeType = "3"
                        defaultSize = "480*360"
                    }
                    cameraConfigurationManager.setSelectedVideoSize(selectSize)
                    setVideoSize(selectSize.x, selectSize.y)
                }

                // 3 Mbps 码率
                setVideoEncodingBitRate(3 * 1024 * 1024)

                setVideoEncoder(MediaRecorder.VideoEncoder.H264) // 对视频进行编码 h.264

                // Called before prepare() and, when reached through startRecording, on a
                // Dispatchers.IO thread.
                callback?.onVideoInfo(
                    videoSize, defaultSize, videoSizeType,
                    cameraConfigurationManager.videoSizeValues,
                    cameraConfigurationManager.requestedSize,
                    cameraConfigurationManager.sizeInfo
                )
                prepare()
                return true
            } catch (e: IllegalStateException) {
                Logger.e(TAG, "IllegalStateException preparing MediaRecorder: ${e.message}")
            } catch (e: IOException) {
                Logger.e(TAG, "IOException preparing MediaRecorder: ${e.message}")
            } catch (e: Exception){
                Logger.e(TAG, "Exception preparing MediaRecorder: ${e.message}")
            }
        }
        releaseRecorder()
        return false
    }

    private fun releaseRecorder() {
        // 释放资源
        mediaRecorder?.reset()
        mediaRecorder?.release()
        mediaRecorder = null
        isRecording = false
        try {
            // Gives the camera back to the app after unlock(); any exception here is ignored.
            camera?.lock()
        } catch (e: Exception) {
        }
    }

    /**
     * 创建输出文件
     */
    private fun createOutputFile(): File? {
        try {
            val fileDir =
                File(Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MyVideo")
            if (!fileDir.exists() && !fileDir.mkdirs()) return null
            // Names have one-second resolution; a second recording within the same second makes
            // createNewFile return false, so null is returned and preparation fails.
            val timeStamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
            val mediaFile = File("${fileDir.path}${File.separator}VID_$timeStamp.mp4")
            if (mediaFile.createNewFile()) {
                return mediaFile
            }
            return null
        } catch (e: Exception) {

        }
        return null
    }

    /**
     * 开启录制
     */
    suspend fun startRecording(
        holder: SurfaceHolder?,
        camera: Camera?,
        callback: TakeVideoCallback?
    ): Boolean {
        if (isRecording) return false
        // Set before the suspending preparation so an overlapping call returns false; a failed
        // preparation clears it again through releaseRecorder.
        isRecording = true
        // Preparation runs off the caller's thread via withContext on Dispatchers.IO.
        val prepared = withContext(Dispatchers.IO) {
            prepareRecorder(holder, camera, callback)
        }
        if (prepared) {
            try {
                // Runs on the caller's context after withContext returns; true is returned only if
                // start does not throw.
                mediaRecorder?.start()
                Logger.i(TAG, "mediaRecorder start 准备失败")
                return true
            } catch (e: IllegalStateException) {
                releaseRecorder()
                Logger.e(TAG, e.stackTraceToString())
            } catch (e: Exception) {
                releaseRecorder()
            }
        }
        Logger.i(TAG, "mediaRecorder 准备失败")
        return false
    }

    /**
     * 停止录制
     */
    fun stopRecording(): String {
        // Returns an empty string when no recorder exists or stop throws, and releaseRecorder
        // still runs in the failure case.
        try {
            (mediaRecorder ?: return "").apply {
                // The preview display is detached before stop so the recorder no longer draws to
                // the holder's surface.
                setPreviewDisplay(null)
                stop()
                releaseRecorder()
                isRecording = false
            }
            return outputFile.toString()
        } catch (e: Exception) {
            releaseRecorder()
        }
        return ""
    }

    interface TakeVideoCallback {
        fun onVideoInfo(
            videoSize: String,
            defaultSize: String,
            videoSizeType: String,
            videoSizeValues: String,
            requestedSize: String,
            selectSizeInfo: String
        )
    }

    companion object {
        private const val TAG = "MediaRecorderManager"
    }
}

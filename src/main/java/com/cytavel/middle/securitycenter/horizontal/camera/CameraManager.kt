package com.cytavel.middle.securitycenter.horizontal.camera

import android.content.Context
import android.graphics.Point
import android.hardware.Camera
import android.media.MediaRecorder
import android.view.SurfaceHolder
import com.cytavel.publicbundle.logger.Logger
import java.io.File
import kotlin.math.abs

/**
 * The landscape filming page's camera, one for the process: the back camera's preview on a
 * SurfaceHolder, the torch, and an MP4 recording into the cache's certVideo folder.
 */
class CameraManager private constructor() {

    companion object {
        private const val TAG = "CameraManager"

        @JvmField
        val instance = CameraManager()

        fun getInstance(): CameraManager = instance
    }

    /** The sizes chosen for the open camera. */
    class CameraConfig {
        /** The preview size, in the camera's landscape orientation; null before a camera opened. */
        var previewSize: Point? = null
    }

    val cameraConfig = CameraConfig()

    private var camera: Camera? = null
    private var orientation = 0
    private var context: Context? = null
    private var recorder: MediaRecorder? = null
    private var outputFile: File? = null

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    /** Opens the back camera once and shows its preview on [holder], sized nearest [width] x [height]. */
    fun startPreview(context: Context, holder: SurfaceHolder, width: Int, height: Int) {
        this.context = context.applicationContext
        try {
            val opened = camera ?: Camera.open() ?: return
            camera = opened
            val parameters = opened.parameters
            // The camera's sizes are landscape; the page is turned by the display orientation.
            val wanted = if (width > 0 && height > 0) maxOf(width, height).toFloat() / minOf(width, height) else 16f / 9
            parameters.supportedPreviewSizes
                ?.minByOrNull { abs(it.width.toFloat() / it.height - wanted) }
                ?.let {
                    parameters.setPreviewSize(it.width, it.height)
                    cameraConfig.previewSize = Point(it.width, it.height)
                }
            opened.parameters = parameters
            opened.setDisplayOrientation(orientation)
            opened.setPreviewDisplay(holder)
            opened.startPreview()
        } catch (e: Exception) {
            Logger.e(TAG, "open camera failed: ${e.message}")
            release()
        }
    }

    fun open(context: Context, holder: SurfaceHolder, width: Int, height: Int) = startPreview(context, holder, width, height)

    /**
     * Starts recording what the preview on [holder] shows; false when there is no open camera or
     * the recorder cannot start.
     */
    fun openCamera(holder: SurfaceHolder): Boolean {
        val opened = camera ?: return false
        if (recorder != null) return true
        val dir = File(context?.cacheDir ?: return false, "certVideo").apply { mkdirs() }
        val file = File(dir, "${System.currentTimeMillis()}.mp4")
        val mediaRecorder = MediaRecorder()
        return try {
            opened.unlock()
            mediaRecorder.setCamera(opened)
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            cameraConfig.previewSize?.let { mediaRecorder.setVideoSize(it.x, it.y) }
            mediaRecorder.setOrientationHint(orientation)
            mediaRecorder.setPreviewDisplay(holder.surface)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
            recorder = mediaRecorder
            outputFile = file
            true
        } catch (e: Exception) {
            Logger.e(TAG, "start recording failed: ${e.message}")
            mediaRecorder.release()
            runCatching { opened.lock() }
            false
        }
    }

    /** Stops a running recording and answers its file's path; null when nothing was recording. */
    fun stopRecording(): String? {
        val mediaRecorder = recorder ?: return null
        recorder = null
        val path = try {
            mediaRecorder.stop()
            outputFile?.absolutePath
        } catch (e: Exception) {
            Logger.e(TAG, "stop recording failed: ${e.message}")
            null
        } finally {
            mediaRecorder.release()
            runCatching { camera?.lock() }
        }
        outputFile = null
        return path
    }

    fun setTorch(on: Boolean) {
        val opened = camera ?: return
        try {
            val parameters = opened.parameters
            parameters.flashMode = if (on) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
            opened.parameters = parameters
        } catch (e: Exception) {
            Logger.e(TAG, "torch failed: ${e.message}")
        }
    }

    fun close() = release()

    /** Ends a recording, stops the preview and frees the camera. */
    fun release() {
        stopRecording()
        val opened = camera ?: return
        camera = null
        try {
            opened.stopPreview()
            opened.release()
        } catch (e: Exception) {
            Logger.e(TAG, "release camera failed: ${e.message}")
        }
    }
}

/*
 * Owns one legacy Camera instance, shared through a singleton, and drives its preview, still
 * capture, flashlight and recording. startPreview always releases any open camera first, then
 * opens a new one, configures it through CameraConfigurationManager and starts preview.
 * takePicture, setFlashlight and recording all act on that camera. isPreview tracks whether
 * preview is running; it gates captures and is cleared on stop and release. Errors in preview
 * start, capture, flash and release are logged or swallowed rather than thrown.
 */
package com.cytavel.hitch.business.driverauth.camera

import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import com.cytavel.publicbundle.logger.Logger

class CameraManager private constructor() {

    companion object {
        private const val TAG = "CameraManager"

        /**
         * Reads the holder's instance when the companion is initialized, so every caller gets the
         * same object.
         */
        val instance: CameraManager = SingTonHolder.getInstance()
    }

    private var camera: Camera? = null
    private var isPreview = false
    /**
     * Applied after the computed orientation in startPreview, so this value is the one that stays
     * in effect.
     */
    var displayOrientation = 0

    val configManager: CameraConfigurationManager = CameraConfigurationManager()
    /**
     * Given the same configManager that configureCamera fills in.
     */
    private val mediaRecorderManager: MediaRecorderManager? = MediaRecorderManager(configManager)

    object SingTonHolder {
        private val instance = CameraManager()
        fun getInstance(): CameraManager {
            return instance
        }
    }


    /**
     * startPreview
     * @param context Context
     * @param surface SurfaceHolder
     * @param width Int
     * @param height Int
     */
    fun startPreview(context: Context, surface: SurfaceHolder, width: Int, height: Int) {
        try {
            // Releasing first means each call opens a fresh camera instead of reusing an open one.
            releaseCamera()
            if (camera == null) {
                camera = Camera.open()
            }
            camera?.let {
                configManager.configureCamera(it, width, height)
                // The cast requires an Activity; any other context throws, and the exception is
                // caught and logged below.
                configManager.setCameraDisplayOrientation(context as Activity, it)
                it.setDisplayOrientation(displayOrientation)
                it.setPreviewDisplay(surface)
                startPreviewAndFocus()
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Camera Crash  --- " + e.message)
        }
    }

    /**
     * Take Picture
     *
     * @param onCaptureCallback OnCaptureCallback to process the picture
     */
    fun takePicture(onCaptureCallback: OnCaptureCallback?) {
        //Make sure you have called startPreview()
        if (!isPreview) return
        try {
            camera?.let {
                // Cleared before capture so a second call is ignored while this one is pending;
                // the callback then stops preview, and preview must be restarted before the next
                // capture.
                isPreview = false
                it.takePicture(null, null) { data, _ ->
                    onCaptureCallback?.onCapture(data)
                    stopPreview()
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "takePicture failed --- " + e.message)
            // After a failed capture, tries to resume preview and ignores any error from doing so.
            runCatching { startPreviewAndFocus() }
        }
    }


    /**
     * set flash light mode.
     *
     * @param open
     */
    fun setFlashlight(open: Boolean) {
        try {
            camera?.let {
                val parameters = it.parameters
                if (open) {    // open flash light
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    it.parameters = parameters
                    // Turning the torch on also starts preview if it was stopped.
                    if (!isPreview) {
                        it.startPreview()
                        isPreview = true
                    }
                } else { // turn off flash light
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
                    it.parameters = parameters
                }
            }
        } catch (ignore: Throwable) {
        }
    }


    /**
     * Start Preview
     */
    fun startPreviewAndFocus() {
        camera?.let {
            it.startPreview()
            // Triggers and immediately cancels autofocus, then marks preview as running, which
            // takePicture requires.
            it.autoFocus(null)
            it.cancelAutoFocus()
            isPreview = true
        }
    }


    suspend fun startRecording(surface: SurfaceHolder): Boolean? {
        // Passes the current camera, which is null if startPreview has not opened one or it was
        // released.
        return mediaRecorderManager?.takeVideo(surface, camera)
    }


    fun getRecordingPath(): String? {
        return mediaRecorderManager?.stopRecording()
    }


    private fun stopPreview() {
        camera?.let {
            it.stopPreview()
            isPreview = false
        }
    }


    fun releaseCamera() {

        try {
            camera?.let {
                // Detaches the preview callback, and stops preview only if it is running, before
                // releasing.
                it.setPreviewCallback(null)
                if (isPreview) it.stopPreview()
                isPreview = false
                it.release()
            }
        } catch (ignore: Exception) {

        } finally {
            // Cleared even if release throws, so a later startPreview opens a new camera.
            camera = null
        }
    }


}

/*
 * Owns one shared legacy Camera. It opens the camera for preview, takes a still picture, toggles
 * the torch and passes the camera to MediaRecorderManager for recording. The previewing flag
 * tracks whether the hardware preview is running and gates takePicture; releaseCamera clears both
 * the flag and the camera. Sizing and rotation go through a single CameraConfigurationManager,
 * which the recorder also shares.
 */
package com.alnovel.business.driverauth.camera

import android.app.Activity
import android.content.Context
import android.view.SurfaceHolder
import com.cytavel.publicbundle.logger.Logger

class CameraManager private constructor() {

    companion object {
        /**
         * Exposed as a field for Java callers and backed by SingTonHolder, so every access returns
         * the same manager.
         */
        @JvmField
        val instance: CameraManager = CameraManager.SingTonHolder.getInstance()

        fun getInstance(): CameraManager = instance
        private const val TAG = "CameraManager"
    }


    private var camera: android.hardware.Camera? = null

    private var previewing: Boolean = false

    /**
     * Applied after the configuration manager's rotation in startPreview, so this value wins; it
     * defaults to 0.
     */
    private var displayOrientation: Int = 0
    val configurationManager = CameraConfigurationManager()

    private val mediaRecorderManager = MediaRecorderManager(configurationManager)

    fun startPreview(context: Context, holder: SurfaceHolder, width: Int, height: Int) {
        try {
            // Each call closes any open camera first, so the camera is always reopened and
            // reconfigured for the new surface size.
            releaseCamera()

            if (camera == null) {
                // Opens the first back-facing camera; a null result ends setup through the return
                // below.
                camera = android.hardware.Camera.open()
            }

            val cur = camera ?: return
            configurationManager.configure(context, cur, width, height)
            // context must be an Activity; any other type throws, and the exception is caught and
            // logged below, leaving the camera open without a preview.
            configurationManager.setCameraDisplayOrientation(context as Activity, cur)
            cur.setDisplayOrientation(displayOrientation)
            cur.setPreviewDisplay(holder)   //通过surfaceview显示取景画面
            resumePreview()

        } catch (e: Exception) {
            Logger.e(TAG, "Camera Crash  --- ${e.message}")
        }
    }

    fun takePicture(callback: OnCaptureCallback?) {
        if (!previewing) return
        try {
            camera?.run {
                // Cleared before capture so a second call returns early while a picture is being
                // taken.
                previewing = false
                takePicture(null, null, android.hardware.Camera.PictureCallback { data, camera ->
                    callback?.onPictureTaken(data)
                    // The explicit receiver selects the manager's own stopPreview instead of the
                    // camera's, so previewing stays false.
                    this@CameraManager.stopPreview()
                })
            }
        } catch (e: Exception) {
            Logger.e(TAG, "takePicture failed --- ${e.message}")
            // On failure the preview is restarted so the screen stays usable; any error from that
            // restart is ignored.
            runCatching { resumePreview() }
        }
    }


    suspend fun recordVideo(surfaceHolder: SurfaceHolder?, callback: MediaRecorderManager.TakeVideoCallback?): Boolean? {
        // Passes the current camera, which is null if startPreview never succeeded.
        return mediaRecorderManager?.startRecording(surfaceHolder, camera, callback)
    }

    /**
     * 闪光灯控制
     *
     * @param isOpen isOpen
     */
    fun setFlashOn(isOpen: Boolean) {
        try {
            camera?.run {
                val parameters = parameters
                if (isOpen) {
                    parameters.flashMode = android.hardware.Camera.Parameters.FLASH_MODE_TORCH // 开启闪光灯
                    setParameters(parameters)
                    if (!previewing) {
                        // Resolves to the camera's own startPreview, so turning the torch on also
                        // restarts a stopped preview.
                        startPreview()
                        previewing = true
                    }
                } else {
                    parameters.flashMode = android.hardware.Camera.Parameters.FLASH_MODE_OFF//关闭闪光灯
                    setParameters(parameters)
                }
            }
        } catch (e: Throwable) {

        }
    }

    fun setDisplayOrientation(orientation: Int) {
        displayOrientation = orientation
    }

    fun resumePreview() {
        camera?.let {
            it.startPreview()
            // An autofocus pass is started and then cancelled at once after the preview starts.
            it.autoFocus(null)
            it.cancelAutoFocus()
            previewing = true
        }
    }

    /**
     * 返回录制视频的地址
     */
    fun getVideoPath(): String? = mediaRecorderManager?.stopRecording()

    fun releaseCamera() {
        try {
            if (camera != null) {
                camera?.setPreviewCallback(null)
                if (previewing) {
                    // Stops the preview only if it is marked as running.
                    camera?.stopPreview()
                }
                previewing = false
                camera?.release()
            }
        } catch (e: Exception) {
        } finally {
            // Runs even if release throws, so the next startPreview always opens a fresh camera.
            camera = null
        }
    }

    private fun stopPreview() {
        camera?.run {
            stopPreview()
            previewing = false
        }
    }

    object SingTonHolder {
        private val instance = CameraManager()

        fun getInstance(): CameraManager {
            return instance
        }
    }
}

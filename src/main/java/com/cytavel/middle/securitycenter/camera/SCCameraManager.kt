package com.cytavel.middle.securitycenter.camera

import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.Camera
import com.cytavel.publicbundle.logger.Logger
import kotlin.math.abs

/**
 * The back camera of the certificate video page: opens it onto a preview texture, switches its
 * light and closes it. The sizes it chooses are kept in SCCameraConfig.
 */
@Suppress("DEPRECATION")
object SCCameraManager {

    val instance: SCCameraManager get() = this

    interface OnToggleLightListener {
        fun onToggleLight(lightOn: Boolean)
    }

    private const val MAX_VIDEO_WIDTH = 1280

    private var camera: Camera? = null
    private var lightListener: OnToggleLightListener? = null

    fun getCamera(): Camera? = camera

    fun setToggleLightListener(listener: OnToggleLightListener?) {
        lightListener = listener
    }

    /**
     * Opens the back camera (once) and starts its preview on [surface]. The preview size is the
     * supported one whose shape is nearest the view of [viewWidth] x [viewHeight] in portrait.
     */
    fun openCamera(surface: SurfaceTexture, viewWidth: Int, viewHeight: Int) {
        try {
            val opened = camera ?: Camera.open() ?: return
            camera = opened
            val parameters = opened.parameters
            val rotation = 90
            // The camera's sizes are landscape; a portrait view is matched against its flip.
            val wanted = if (viewWidth > 0 && viewHeight > 0) viewHeight.toFloat() / viewWidth else 16f / 9
            val preview = nearest(parameters.supportedPreviewSizes, wanted)
            // The video stays at 1280 wide or less, for the upload.
            val video = nearest((parameters.supportedVideoSizes ?: parameters.supportedPreviewSizes)
                ?.filter { it.width <= MAX_VIDEO_WIDTH }, wanted)
            preview?.let { parameters.setPreviewSize(it.x, it.y) }
            if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) == true) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            }
            opened.parameters = parameters
            opened.setDisplayOrientation(rotation)
            opened.setPreviewTexture(surface)
            opened.startPreview()
            SCCameraConfig.update(preview, video, rotation)
        } catch (e: Exception) {
            Logger.e("SCCameraManager", "open camera failed: ${e.message}")
            releaseCamera()
        }
    }

    /** The size whose shape is nearest [ratio] (width over height), the larger one of equals. */
    private fun nearest(sizes: List<Camera.Size>?, ratio: Float): Point? =
        sizes?.sortedWith(compareBy<Camera.Size>({ abs(it.width.toFloat() / it.height - ratio) }, { -it.width * it.height }))
            ?.firstOrNull()?.let { Point(it.width, it.height) }

    /** Turns the torch on or off, when the camera has one, and tells the listener. */
    fun toggleLight(on: Boolean) {
        val opened = camera ?: return
        try {
            val parameters = opened.parameters
            val mode = if (on) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
            if (parameters.supportedFlashModes?.contains(mode) != true) return
            parameters.flashMode = mode
            opened.parameters = parameters
            lightListener?.onToggleLight(on)
        } catch (e: Exception) {
            Logger.e("SCCameraManager", "toggle light failed: ${e.message}")
        }
    }

    fun stopPreview() {
        try {
            camera?.stopPreview()
        } catch (e: Exception) {
            Logger.e("SCCameraManager", "stop preview failed: ${e.message}")
        }
    }

    /** Stops the preview and frees the camera; the light goes out with it. */
    fun releaseCamera() {
        val opened = camera ?: return
        camera = null
        try {
            opened.stopPreview()
            opened.release()
        } catch (e: Exception) {
            Logger.e("SCCameraManager", "release camera failed: ${e.message}")
        }
        lightListener?.onToggleLight(false)
    }
}

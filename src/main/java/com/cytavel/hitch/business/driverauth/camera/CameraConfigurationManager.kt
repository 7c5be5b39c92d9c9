/*
 * Chooses and applies camera sizes for a given view size using the legacy android.hardware.Camera
 * API. configureCamera first orients the view size so width exceeds height. It then picks the
 * preview size from the raw size list in the parameters, and the picture and video sizes from the
 * supported lists, each as the entry with the smallest summed width and height difference. The
 * chosen preview and video sizes are kept in public fields, while focus mode, preview size and
 * picture size go back to the camera in one parameters update. setCameraDisplayOrientation
 * separately turns the display rotation into the orientation passed to the camera.
 */
package com.cytavel.hitch.business.driverauth.camera

import android.app.Activity
import android.graphics.Point
import android.hardware.Camera
import android.view.Surface
import com.cytavel.publicbundle.logger.Logger
import java.util.regex.Pattern

class CameraConfigurationManager {

    /**
     * Null until configureCamera runs; after that it holds the preview size set on the camera.
     */
    var previewSize: Point? = null//宽大于高
    /**
     * Only recorded here and never set on the camera parameters; keeps its previous value when no
     * video size is found.
     */
    var videoSize: Point? = null//宽大于高

    companion object {
        private const val TAG = "CameraConfigManager"
        /**
         * Splits the comma-separated size list read from the raw parameters.
         */
        private val COMMA_PATTERN = Pattern.compile(",")
    }

    /**
     * findBestPreviewSize
     * @param parameters Parameters
     * @param screenResolution Point
     * @return Point
     */
    private fun findBestPreviewSize(parameters: Camera.Parameters, screenResolution: Point): Point {
        // Reads the raw size list, falling back to the single-value key when the list key is
        // absent.
        var previewSizeString = parameters.get("preview-size-values")
        if (previewSizeString == null) {
            previewSizeString = parameters.get("preview-size-value")
        }
        var previewSize: Point? = null
        if (previewSizeString != null) {
            previewSize = parsePreviewSize(previewSizeString, screenResolution)
        }
        if (previewSize == null) {
            // The fallback rounds each screen dimension down to a multiple of 8, e.g. 2340x1082
            // becomes 2336x1080.
            previewSize = Point((screenResolution.x shr 3) shl 3, (screenResolution.y shr 3) shl 3)
        }
        return previewSize
    }


    /**
     * Each entry has the form WIDTHxHEIGHT; malformed ones are logged and skipped. The score is
     * |dx|+|dy| against the screen: for 1920x1080, 1280x720 scores 1000 and 2048x1152 scores 200,
     * so the latter wins. An exact match stops the search, ties keep the earlier entry, and null
     * means no valid positive size was found.
     */
    private fun parsePreviewSize(previewSizeValueString: CharSequence, screenResolution: Point): Point? {
        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE
        for (previewSize in COMMA_PATTERN.split(previewSizeValueString)) {
            var previewSize = previewSize
            previewSize = previewSize.trim()
            val dimPosition = previewSize.indexOf('x')
            if (dimPosition < 0) {
                Logger.warn(TAG, "Bad preview-size: $previewSize")
                continue
            }
            var newX: Int
            var newY: Int
            try {
                newX = previewSize.substring(0, dimPosition).toInt()
                newY = previewSize.substring(dimPosition + 1).toInt()
            } catch (nfe: NumberFormatException) {
                Logger.warn(TAG, "Bad preview-size: $previewSize")
                continue
            }

            val newDiff = Math.abs(newX - screenResolution.x) + Math.abs(newY - screenResolution.y)
            if (newDiff == 0) {
                bestX = newX
                bestY = newY
                break
            } else if (newDiff < diff) {
                bestX = newX
                bestY = newY
                diff = newDiff
            }

        }
        return if (bestX > 0 && bestY > 0) {
            Point(bestX, bestY)
        } else null
    }

    /**
     * Uses the same scoring as parsePreviewSize over the supported picture sizes; an empty list
     * returns null, so the picture size is left unchanged.
     */
    private fun findClosestPictureSize(sizes: List<Camera.Size>, screenResolution: Point): Point? {
        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE
        for (s in sizes) {
            val x = s.width
            val y = s.height
            val newDiff = Math.abs(x - screenResolution.x) + Math.abs(y - screenResolution.y)
            if (newDiff == 0) {
                bestX = x
                bestY = y
                break
            } else if (newDiff < diff) {
                bestX = x
                bestY = y
                diff = newDiff
            }
        }

        return if (bestX > 0 && bestY > 0) {
            Point(bestX, bestY)
        } else null

    }


    /**
     * A null or empty list yields null; otherwise it uses the same closest-match scoring, and an
     * exact match ends the loop early.
     */
    private fun findClosestVideoSize(sizes: List<Camera.Size>?, screenResolution: Point): Point? {
        if (sizes.isNullOrEmpty()) return null
        var diff = Integer.MAX_VALUE
        var bestX = 0
        var bestY = 0
        for (s in sizes) {
            val x = s.width
            val y = s.height
            val newDiff = Math.abs(x - screenResolution.x) + Math.abs(y - screenResolution.y)
            if (newDiff == 0) {
                bestX = x
                bestY = y
                break
            } else if (newDiff < diff) {
                bestX = x
                bestY = y
                diff = newDiff
            }
        }
        return if (bestX > 0 && bestY > 0) {
            Point(bestX, bestY)
        } else null
    }

    /**
     * Converts the display rotation to degrees and combines it with the camera's orientation.
     */
    fun setCameraDisplayOrientation(activity: Activity, camera: Camera) {
        val info = Camera.CameraInfo()
        val rotation = activity.windowManager.defaultDisplay.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: add, then mirror; e.g. orientation 270 at 90 degrees gives
            // (270+90)%360=0, then (360-0)%360=0.
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360
        } else {
            // Back camera: subtract, adding 360 to keep the value non-negative; e.g. orientation
            // 90 at 270 degrees gives (90-270+360)%360=180.
            result = (info.orientation - degrees + 360) % 360
        }
        camera.setDisplayOrientation(result)
    }

    fun configureCamera(camera: Camera, width: Int, height: Int) {
        val parameters = camera.parameters
        //聚焦模式
        val modes = parameters.supportedFocusModes
        // Continuous picture focus is used only when the device lists it; otherwise the current
        // focus mode stays.
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        val screenResolution = Point()
        // Swaps to landscape so comparisons match the wide sizes; a 1080x1920 view becomes
        // 1920x1080.
        if (width > height) {
            screenResolution.x = width
            screenResolution.y = height
        } else {
            screenResolution.x = height
            screenResolution.y = width
        }
        val cameraResolution = findBestPreviewSize(parameters, screenResolution)
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y)
        previewSize = cameraResolution

        val pictureSizes = parameters.supportedPictureSizes
        findClosestPictureSize(pictureSizes, screenResolution)?.let {
            parameters.setPictureSize(it.x, it.y)
        }

        val videoSize = parameters.supportedVideoSizes
        findClosestVideoSize(videoSize, screenResolution)?.let {
            this.videoSize = it
        }
        // None of the changes above take effect until this single write.
        camera.parameters = parameters
    }

}

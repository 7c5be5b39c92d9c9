/*
 * Chooses camera parameters for preview, photo capture and video recording from the sizes the
 * hardware reports, and records the chosen and candidate sizes as strings. configure must run
 * before previewSize, videoSize, sizeInfo, requestedSize and videoSizeValues hold anything. It
 * turns the target size to landscape, then picks each size by the smallest sum of width and height
 * differences; an A/B test result can push the video size up towards 1280x720.
 * setCameraDisplayOrientation maps the display rotation to a preview rotation, and
 * setSelectedVideoSize lets callers override the video choice afterwards.
 */
package com.alnovel.business.driverauth.camera

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.hardware.Camera
import android.view.Surface
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.publicbundle.logger.Logger
import java.util.regex.Pattern

class CameraConfigurationManager {

    companion object {
        private const val TAG = "CameraConfigManager"
        /**
         * Splits the comma-separated raw preview-size parameter string.
         */
        private val COMMA_PATTERN = Pattern.compile(",")
    }

    /**
     * Results of the last configure call; null until it runs.
     */
    var previewSize: Point? = null
    var videoSize: Point? = null
    /**
     * Text form of the video size before any A/B adjustment, e.g. "1920*1080"; it keeps its old
     * value if no video size was found.
     */
    var sizeInfo = ""
    var requestedSize = ""
    var videoSizeValues = ""

    /**
     * 设置预览的SurfaceView的方向
     */
    fun setCameraDisplayOrientation(activity: Activity, camera: android.hardware.Camera) {
        val info = android.hardware.Camera.CameraInfo()
        // Rotation constants are mapped to degrees in the when below; any other value leaves 0.
        val rotation = activity.windowManager.defaultDisplay.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        // Front-facing (facing 1) results are mirrored: orientation 270 with the display at 90
        // gives (360 - 0) % 360 = 0. The back-facing formula with orientation 90 and 90 degrees
        // also gives 0; the + 360 and % 360 keep results in 0..359.
        val result = if (info.facing == 1) {
            (360 - (info.orientation + degrees) % 360) % 360 // compensate the mirror
        } else { // back-facing
            (info.orientation - degrees + 360) % 360
        }

        camera.setDisplayOrientation(result)

    }

    fun configure(context: Context, camera: android.hardware.Camera, width: Int, height: Int) {

        var parameters: android.hardware.Camera.Parameters = camera.parameters

        //微调焦
        val mode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        // Continuous-picture focus is applied only when the camera lists it; otherwise the current
        // focus mode stays.
        if (parameters.supportedFocusModes.contains(mode)) {
            parameters.focusMode = mode
        }

        val screenResolution = Point()
        //横屏  设置上
        if (width > height) {
            screenResolution.x = width
            screenResolution.y = height
        } else { //竖屏 设置预览宽高(反转)
            screenResolution.x = height
            screenResolution.y = width
        }
        requestedSize = "${screenResolution.x}*${screenResolution.y}"
        // Preview size
        val previewSize = findPreviewSize(parameters, screenResolution)
        parameters.setPreviewSize(previewSize.x, previewSize.y)
        this.previewSize = previewSize

        //抓拍尺寸
        val supportedPictureSizes = parameters.supportedPictureSizes
        // Closest photo size to the landscape target; null leaves the camera's current picture
        // size in place.
        val pictureSize = findClosestSize(supportedPictureSizes, screenResolution)
        pictureSize?.let {
            parameters.setPictureSize(it.x, it.y)
        }

        val video = parameters.supportedVideoSizes
        // supportedVideoSizes can be null when the camera has no separate video sizes; the picture
        // size then stands in, and both may be null.
        videoSize = findClosestVideoSize(video, screenResolution) ?: pictureSize
        val abTestCacheResultWithId = CytaVelAbTest.getInstance().getAbTestCacheResultWithId(
            context,
            "202405130954358887",
            "202405130954366625"
        )
        videoSize?.let { sizeInfo = "${it.x}*${it.y}" }
        // Only in this test variant is a video size below 1280x720 (in either orientation)
        // replaced by the size closest to 1280x720.
        if ("202405130954367313" == abTestCacheResultWithId?.versionID) {
            if (!isLargeEnough(videoSize)) {
                videoSize = findClosestVideoSize(video, Point(1280, 720)) ?: pictureSize
            }
        }
        // None of the parameter changes above take effect until this single assignment.
        camera.parameters = parameters
        videoSizeValues = joinSizes(video)
    }

    /**
     * Same nearest-size search as findClosestSize, but a null or empty list returns null straight
     * away.
     */
    private fun findClosestVideoSize(list: MutableList<android.hardware.Camera.Size>?, thisSize: Point): Point? {
        if (list == null || list.isEmpty()) return null
        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE

        for (cameraSize in list) {
            val newX = cameraSize.width
            val newY = cameraSize.height
            // Distance is |dw| + |dh|: for target 1920x1080, 1920x1088 scores 8 and 1280x720
            // scores 1000, so 1920x1088 wins.
            val newDiff = Math.abs(newX - thisSize.x) + Math.abs(newY - thisSize.y)

            // An exact match ends the search; on equal distances the earlier entry is kept because
            // the comparison is a strict <.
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
        // A zero best size means nothing was chosen, e.g. for an empty list.
        if (bestX > 0 && bestY > 0) {
            return Point(bestX, bestY)
        }
        return null
    }

    /**
     * 计算宽高差之和最小的尺寸
     */
    private fun findClosestSize(list: MutableList<android.hardware.Camera.Size>, thisSize: Point): Point? {
        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE
        for (cameraSize in list) {
            val newX = cameraSize.width
            val newY = cameraSize.height
            var newDiff = Math.abs(newX - thisSize.x) + Math.abs(newY - thisSize.y)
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
        if (bestX > 0 && bestY > 0) {
            return Point(bestX, bestY)
        }
        return null
    }

    private fun findPreviewSize(parameters: android.hardware.Camera.Parameters, screenResolution: Point): Point {
        // Reads the raw parameter string, e.g. "1920x1080,1280x720", trying the plural key first
        // and then the singular one.
        var previewSizeValueString: String? = parameters.get("preview-size-values")
        if (previewSizeValueString == null) {
            previewSizeValueString = parameters.get("preview-size-value")
        }
        var previewSize: Point? = null
        if (previewSizeValueString != null) {
            previewSize = parsePreviewSize(previewSizeValueString, screenResolution)
        }
        if (previewSize != null) {
            return previewSize
        }
        // Fall back to the screen resolution rounded down to a multiple of 8
        var correctPreviewSize = Point(screenResolution.x shr 3 shl 3, screenResolution.y shr 3 shl 3)

        return correctPreviewSize
    }

    fun setSelectedVideoSize(point: Point) {
        videoSize = point
    }

    private fun parsePreviewSize(previewSizeValueString: CharSequence, screenResolution: Point): Point? {
        var bestX = 0
        var bestY = 0
        var diff = Integer.MAX_VALUE
        val split = COMMA_PATTERN.split(previewSizeValueString)
        for (previewSize in split) {
            val previewSizeString = previewSize.trim()
            // Entries put 'x' between width and height; entries without it, or with non-numeric
            // parts, are logged and skipped.
            val dimPosition = previewSizeString.indexOf('x')
            if (dimPosition < 0) {
                Logger.warn(TAG, "Bad preview-size: $previewSizeString")
                continue
            }
            try {
                val newX = Integer.parseInt(previewSizeString.substring(0, dimPosition))
                val newY = Integer.parseInt(previewSizeString.substring(dimPosition + 1))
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
            } catch (nfe: NumberFormatException) {
                Logger.warn(TAG, "Bad preview-size: $previewSizeString")
            }

        }
        return if (bestX > 0 && bestY > 0) {
            Point(bestX, bestY)
        } else null
    }

    /**
     * Produces e.g. "1920*1080,1280*720"; a null or empty list gives an empty string.
     */
    private fun joinSizes(sizes: List<Camera.Size>?): String {
        val videoSizesHW = StringBuilder()
        sizes?.let { list ->
            var i = 0
            val length = list.size - 1
            while (i <= length) {
                val size = list[i]
                if (i > 0) {
                    videoSizesHW.append(",")
                }
                videoSizesHW.append(size.width).append('*').append(size.height)
                if (i == length) {
                    break
                }
                i++
            }
        }
        return videoSizesHW.toString()

    }

    private fun isLargeEnough(point: Point?): Boolean {
        if (point == null) {
            return false
        }

        // The check ignores orientation: 1280x720 and 720x1280 pass, while 960x720 and null fail.
        return if (point.x > point.y) {
            point.x >= 1280 && point.y >= 720
        } else {
            point.y >= 1280 && point.x >= 720
        }
    }
}

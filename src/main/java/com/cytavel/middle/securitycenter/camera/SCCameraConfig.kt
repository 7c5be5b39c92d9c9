package com.cytavel.middle.securitycenter.camera

import android.graphics.Point

/**
 * The sizes SCCameraManager chose for the opened camera: the preview, the recorded video and the
 * display rotation, and the content sizes the preview and playback views are fitted to.
 */
object SCCameraConfig {

    val instance: SCCameraConfig get() = this

    /** The size of a picture shown in a view, as the view sees it (after rotation). */
    class ContentSize(val width: Int, val height: Int)

    private var previewSize: Point? = null
    private var videoSize: Point? = null
    private var displayRotation = 0

    internal fun update(previewSize: Point?, videoSize: Point?, displayRotation: Int) {
        this.previewSize = previewSize
        this.videoSize = videoSize
        this.displayRotation = displayRotation
    }

    /** The size to record at, in the camera's own orientation; null before a camera was opened. */
    fun getVideoSize(): Point? = videoSize

    /** The camera preview as the screen shows it; null before a camera was opened. */
    fun previewConfig(): ContentSize? = previewSize?.let { rotated(it) }

    /** The recorded video as the screen plays it; null before a camera was opened. */
    fun playbackConfig(): ContentSize? = videoSize?.let { rotated(it) }

    private fun rotated(size: Point): ContentSize =
        if (displayRotation % 180 == 0) ContentSize(size.x, size.y) else ContentSize(size.y, size.x)
}

package com.cytavel.middle.securitycenter.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.TextureView
import com.cytavel.middle.securitycenter.camera.SCCameraConfig

/**
 * The camera preview and the playback of the certificate video page. The picture fills the view
 * and keeps its shape: what stands out of the view is cut off on both sides.
 */
class SCTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextureView(context, attrs) {

    /** Fits a picture of [content]'s size to the view; null (no camera opened yet) leaves it stretched. */
    fun calculateSurfaceHolderTransform(content: SCCameraConfig.ContentSize?) {
        if (content == null || width == 0 || height == 0 || content.width == 0 || content.height == 0) return
        val viewRatio = width.toFloat() / height
        val contentRatio = content.width.toFloat() / content.height
        val matrix = Matrix()
        if (contentRatio > viewRatio) {
            matrix.setScale(contentRatio / viewRatio, 1f, width / 2f, height / 2f)
        } else {
            matrix.setScale(1f, viewRatio / contentRatio, width / 2f, height / 2f)
        }
        setTransform(matrix)
    }
}

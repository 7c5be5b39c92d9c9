/*
 * Ties the shared CameraManager singleton to this view's surface lifecycle. Every surfaceChanged
 * opens the camera on this holder with the expected width and height, and surfaceDestroyed closes
 * it again. surfaceCreated does nothing, so the camera is opened only once the surface has a
 * format and size.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.cytavel.middle.securitycenter.horizontal.camera.CameraManager

@SuppressLint("ViewConstructor")
class CameraPreview(context: Context, private val expectWidth: Int, private val expectHeight: Int, private val expectLeftMargin: Int) : SurfaceView(context), SurfaceHolder.Callback {

    init {
        val holder = this.holder
        // 设置SurfaceView以PIXEL_FORMAT_TRANSPARENT格式显示
        holder.setFormat(PixelFormat.TRANSPARENT)
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        holder.addCallback(this)
    }

    /**
     * The system may call this more than once for the same surface, for example when its size
     * changes, and each call issues another open.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        val cameraManger = CameraManager.getInstance()
        cameraManger.open(context, holder, expectWidth, expectHeight)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        //关闭预览并释放资源
        val cameraManger = CameraManager.getInstance()
        cameraManger.close()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }
}

/*
 * Shows a camera preview on a SurfaceView that registers itself as its holder's callback. Each
 * surface change starts the shared CameraManager preview at the expected size, and surface
 * destruction releases the camera.
 */
package com.cytavel.hitch.business.driverauth

import android.content.Context
import android.graphics.PixelFormat
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.cytavel.hitch.business.driverauth.camera.CameraManager

class CameraPreview(context: Context,
                    private val expectWidth: Int,
                    private val expectHeight: Int,
                    private val expectLeftMargin: Int)
    : SurfaceView(context), SurfaceHolder.Callback {

    init {
        holder.apply {
            setFormat(PixelFormat.TRANSPARENT)
            setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
            addCallback(this@CameraPreview)
        }
    }

    /**
     * This runs on every format or size change, not only the first one, so startPreview can be
     * called more than once for the same surface.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        CameraManager.instance.startPreview(context, holder,
                expectWidth, expectHeight)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        CameraManager.instance.releaseCamera()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {}
}

/*
 * Sets up a transparent push-buffer SurfaceView that registers itself as its holder's callback and
 * hands the surface to the CameraManager singleton. Each surfaceChanged starts preview sized to
 * the screen rather than to the surface, and surfaceDestroyed releases the camera.
 */
package com.alnovel.business.driverauth.camera

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

import com.cytavel.publicbundle.utils.DeviceUtil

class CameraSurfaceView @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet ?= null,
        defStyleAttr :Int = 0)
    : SurfaceView(context, attr, defStyleAttr), SurfaceHolder.Callback {

    init {
        configureHolder()
    }

    private fun configureHolder() {
        holder.setFormat(PixelFormat.TRANSPARENT)
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        holder.addCallback(this)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Runs on every format or size change after creation, so preview can be started more than
        // once for one surface.
        CameraManager.getInstance()
                .startPreview(context, holder, DeviceUtil.getScreenWidth(context as Activity),
                        DeviceUtil.getScreenHeight(context as Activity))
    }

    override fun surfaceCreated(holder: SurfaceHolder) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        CameraManager.getInstance().releaseCamera()
    }
}

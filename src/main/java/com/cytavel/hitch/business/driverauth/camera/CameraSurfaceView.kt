/*
 * Hosts the camera preview surface and ties the camera's lifetime to it. The holder gets a
 * transparent format and reports to this view; each surface change starts the preview on
 * CameraManager.instance at the screen size, and destruction releases the camera.
 */
package com.cytavel.hitch.business.driverauth.camera

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

import com.cytavel.publicbundle.utils.DeviceUtil

class CameraSurfaceView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null,
                                                  defStyleAttr: Int = 0
) : SurfaceView(
        context, attr, defStyleAttr), SurfaceHolder.Callback {

    init {
        setupHolder()
    }

    private fun setupHolder() {
        holder.apply {
            setFormat(PixelFormat.TRANSPARENT)
            // SURFACE_TYPE_PUSH_BUFFERS is deprecated and ignored from API 11 on, where the type
            // is set automatically.
            setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
            addCallback(this@CameraSurfaceView)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        CameraManager.instance.releaseCamera()
    }

    /**
     * Runs after creation and on each later change; the surface's own width and height are not
     * used, and the context must be an Activity.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // 以屏幕宽高开始预览
        CameraManager.instance.startPreview(context,
                holder, DeviceUtil.getScreenWidth(context as Activity),
                DeviceUtil.getScreenHeight(context as Activity))
    }
}

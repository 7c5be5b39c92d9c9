/*
 * Shows a given View as a system overlay window wrapped in FloatLayout and keeps that window's
 * LayoutParams in step with the layout. createView builds the params and adds the layout invisibly
 * to the WindowManager. It wires positionUpdate to write x and y into params and call
 * updateViewLayout, and it wires layoutCallback to place the window by config.gravity once the
 * measured size is known. A single params object is mutated by every one of these steps.
 * visibility and remove act on the current layout; before createView the getter reports GONE, and
 * the setter and remove do nothing.
 */
package com.cytavel.vehicle.ui.floatwindow.global

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.cytavel.vehicle.ui.floatwindow.VehicleFloatConfig
import com.cytavel.vehicle.ui.utils.HMUIDisplayHelper

class GlobalFloatWindow(private val context: Context) {

    private var floatLayout: FloatLayout? = null
    private var windowManager: WindowManager? = null
    //initParams中配置params参数,比如type、flags、width ...
    private var params: WindowManager.LayoutParams = WindowManager.LayoutParams()

    @SuppressLint("WrongConstant")
    private fun initParams() {
        // Uses the application context so that the WindowManager does not depend on an Activity.
        windowManager = context.applicationContext.getSystemService(
            Context.WINDOW_SERVICE
        ) as WindowManager

        //设置window type
        params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        //设置图片格式，效果为背景透明
        params.format = PixelFormat.RGBA_8888
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        //FLAG_NOT_TOUCH_MODAL :FLAG_NOT_FOCUSABLE已默认标记
        params.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
        //设置窗口初始停靠位置.
        params.gravity = Gravity.START or Gravity.TOP
        //设置宽高
        params.width = WindowManager.LayoutParams.WRAP_CONTENT //WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    @SuppressLint("RtlHardcoded")
    @Suppress("DEPRECATION")
    private fun setGravity(view: FloatLayout, config: VehicleFloatConfig) {
        val size = Rect()
        windowManager?.defaultDisplay?.getRectSize(size)
        val statusBarHeight = HMUIDisplayHelper.getStatusBarHeight(context)
        // Vertical placement is computed within the height below the status bar.
        val screenHeight = size.bottom - statusBarHeight

        when (config.gravity) {
            Gravity.CENTER -> {
                params.x = (size.right - view.width) shr 1
                params.y = (screenHeight - view.height) shr 1
            }

            Gravity.CENTER_HORIZONTAL, Gravity.CENTER_HORIZONTAL or Gravity.TOP -> params.x = (size.right - view.width) shr 1

            Gravity.END, Gravity.RIGHT -> params.x = size.right - view.width

            Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM -> {
                params.x = (size.right - view.width) shr 1
                params.y = screenHeight - view.height
            }

            Gravity.BOTTOM, Gravity.LEFT or Gravity.BOTTOM, Gravity.START or Gravity.BOTTOM -> {
                params.y = screenHeight - view.height
            }

            Gravity.RIGHT or Gravity.TOP, Gravity.END or Gravity.TOP -> {
                params.x = size.right - view.width
            }

            Gravity.RIGHT or Gravity.BOTTOM, Gravity.END or Gravity.BOTTOM -> {
                params.x = size.right - view.width
                params.y = screenHeight - view.height
            }

            Gravity.CENTER_VERTICAL, Gravity.LEFT or Gravity.CENTER_VERTICAL, Gravity.START or Gravity.CENTER_VERTICAL -> {
                params.y = (screenHeight - view.height) shr 1
            }
            Gravity.RIGHT or Gravity.CENTER_VERTICAL, Gravity.END or Gravity.CENTER_VERTICAL -> {
                params.x = size.right - view.width
                params.y = (screenHeight - view.height) shr 1
            }
            else -> {

            }
        }
        // The offset is added for every gravity, including the unmatched case.
        params.x += config.gravityOffset.first
        params.y += config.gravityOffset.second
        windowManager?.updateViewLayout(view, params)
    }

    fun createView(view: View, config: VehicleFloatConfig) {

        initParams()

        floatLayout = FloatLayout(context, config)

        // The child gets the configured size, and the WRAP_CONTENT window then wraps around it.
        view.layoutParams = FrameLayout.LayoutParams(config.floatWidth, config.floatHeight)

        floatLayout?.apply {
            // Kept invisible until FloatLayout's first layout applies config.visibility, so the
            // window is not seen before it has been positioned.
            visibility = View.INVISIBLE
            addView(view)
            windowManager?.addView(this, params)
        }

        floatLayout?.positionUpdate = { targetX, targetY ->
            floatLayout?.apply {
                // Updates are skipped once the layout is no longer attached, because WindowManager
                // rejects updates for views it does not hold.
                if (isAttachedToWindow) {
                    params.x = targetX.toInt()
                    params.y = targetY.toInt()
                    windowManager?.updateViewLayout(this, params)
                }
            }
        }

        floatLayout?.layoutCallback = {
            floatLayout?.apply { setGravity(this, config) }
        }
    }

    var visibility: Int
        get() {
            return floatLayout?.visibility ?: View.GONE
        }
        set(value) {
            floatLayout?.visibility = value
        }

    fun remove() {
        // Any failure during removal is printed and swallowed, and floatLayout keeps its
        // reference.
        try {
            floatLayout?.run {
                windowManager?.removeViewImmediate(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

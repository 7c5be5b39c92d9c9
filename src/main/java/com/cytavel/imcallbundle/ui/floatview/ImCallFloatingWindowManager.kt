/*
 * Shows one view as a system overlay window that the user can drag. The singleton keeps the
 * WindowManager, a single LayoutParams and the drag state. initContext must run first, then
 * configureLayoutParams, then addFloatingView, because both the default position and the add read
 * what initContext stored. FloatingListener moves the window by editing that same LayoutParams and
 * tells a drag from a tap, so a drag does not fire the view's click.
 */
package com.cytavel.imcallbundle.ui.floatview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import com.cytavel.publicbundle.utils.DeviceUtil

object ImCallFloatingWindowManager {

    private var appContext: Context? = null

    private var windowManager: WindowManager? = null
    /**
     * Reused for the add and for every drag update, so x and y always hold the window's current
     * position.
     */
    private val layoutParams = WindowManager.LayoutParams()
    private var lastRawX = 0
    private var lastRawY = 0
    private var touchOffsetX = 0
    private var touchOffsetY = 0
    private var dragging = false
    private var floatingView: View? = null
    var attached = false

    val instance: ImCallFloatingWindowManager
        get() = this

    /**
     * With a 1080 px display and a 174 px icon, x = 1080 - 174 - 50 = 856 and y = 210; without a
     * WindowManager the fallback width makes x come out as 0.
     */
    private fun setDefaultPosition() {
        layoutParams.apply {
            gravity = Gravity.START or Gravity.TOP
            val iconWidth = appContext?.let { DeviceUtil.dp2px(it, 58F) } ?: 0
            x = (windowManager?.defaultDisplay?.width ?: (iconWidth + 50)) - iconWidth - 50
            y = 210
        }
    }

    fun initContext(context: Context) {
        appContext = context.applicationContext

        windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE)
                as? WindowManager
    }

    /**
     * The touch listener is installed only when initContext has stored a context, since it needs
     * one for the touch slop.
     */
    fun addFloatingView(view: View) {
        windowManager?.addView(view, layoutParams)
        attached = true
        floatingView = view
        appContext?.let {
            view.setOnTouchListener(FloatingListener(it))
        }
    }

    fun removeFloatingView(view: View) {
        windowManager?.removeView(view)
        attached = false
    }

    @SuppressLint("RtlHardcoded")
    fun configureLayoutParams() {
        layoutParams.apply {

            // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older
            // versions use TYPE_PHONE.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }

            flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)

            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT

            format = PixelFormat.RGBA_8888

            setDefaultPosition()
        }

    }

    fun hideFloatingView() {
        floatingView?.apply {
            visibility = View.GONE
        }
    }

    fun showFloatingView() {
        floatingView?.apply {
            visibility = View.VISIBLE
        }
    }

    private class FloatingListener(private val context: Context) : View.OnTouchListener {
        /**
         * Returns true only for an ACTION_UP that ends a drag, which consumes it so the click does
         * not fire, while a plain tap still clicks.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    dragging = false
                    lastRawX = event.rawX.toInt()
                    lastRawY = event.rawY.toInt()
                    //事件拿的是浮动窗口内部的点击
                    touchOffsetX = event.x.toInt()
                    touchOffsetY = event.y.toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    val x = event.x.toInt() - touchOffsetX
                    val y = event.y.toInt() - touchOffsetY
                    // Nothing moves until the offset passes the system touch slop, so small jitter
                    // stays a tap.
                    if (Math.abs(x) > ViewConfiguration.get(context).scaledTouchSlop || Math.abs(y) > ViewConfiguration.get(
                            context
                        ).scaledTouchSlop
                    ) {
                        val currX = event.rawX.toInt()
                        val currY = event.rawY.toInt()
                        // Moves the window by the raw screen delta since the last event, then
                        // makes the new raw point the base for the next one.
                        layoutParams.x += currX - lastRawX
                        layoutParams.y += currY - lastRawY
                        windowManager?.updateViewLayout(v, layoutParams)
                        lastRawX = currX
                        lastRawY = currY
                        dragging = true
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val upX = event.x.toInt()
                    val upY = event.y.toInt()
                    // 抬起时偏移超过3像素视为拖动，消费事件以屏蔽点击
                    val xOff = kotlin.math.abs(touchOffsetX - upX)
                    val yOff = kotlin.math.abs(touchOffsetY - upY)
                    // Example: down at (20, 20) and up at (25, 21) gives xOff 5, which is above 3,
                    // so the release counts as a drag.
                    if (xOff > 3 || yOff > 3) {
                        dragging = true
                    }
                }
                else -> {
                }
            }
            return dragging && event.action == MotionEvent.ACTION_UP
        }
    }


}

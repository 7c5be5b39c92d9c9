package com.cytavel.eco_middle_business.business.driver.manager.floatwindow.invisble

import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager

/**
 * Holds the 1 px window that DriverMiddleTransparentWindowService keeps over other apps while the
 * driver works: one view at a time, neither focusable nor touchable.
 */
object DriverMiddleTransparentWindowManager {
    private var windowManager: WindowManager? = null
    private var addedView: View? = null

    fun init(context: Context) {
        if (windowManager == null) {
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
    }

    fun isViewAdded(): Boolean = addedView != null

    fun addView(view: View) {
        val params = WindowManager.LayoutParams(
            1, 1,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.START or Gravity.TOP }
        windowManager?.addView(view, params)
        addedView = view
    }

    fun removeView(view: View) {
        windowManager?.removeView(view)
        if (addedView === view) addedView = null
    }
}

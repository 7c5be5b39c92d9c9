/*
 * Logs debug messages to standard output with a tag prefix. When the isDebug constant is on, it
 * also appends each message to a TextView overlaid on the activity's root view. That view is held
 * weakly in msgView. init drops the reference, so the next message inflates a fresh overlay. The
 * shorter printDebugMsg overloads pass empty or default values into the four-argument one.
 */
package com.hb.ride.ocr.utils

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import java.lang.ref.WeakReference

object HBRideLogUtils {

    /**
     * A null value means the overlay must be built on the next call. The weak reference does not
     * keep the view alive.
     */
    private var msgView: WeakReference<TextView>? = null

    private const val isDebug = false

    // 在页面上叠加调试视图，并把消息追加到已有文本之后
    private fun updateDebugMsg(context: Context?, msg: String) {
        var msgStr = msg
        // A reference whose view has been collected is not null. In that case nothing is rebuilt,
        // and the text writes below have no target until init is called.
        if (null == msgView) {
            val activity: Activity?  = context as? Activity
            val decorView = activity?.window?.decorView
            val contentView = decorView?.rootView as? ViewGroup
            val bitmapPunchCard = contentView?.findViewById<View>(R.id.hb_oho_ocr_debug_view)
            // Removing an overlay left by an earlier build keeps only one attached.
            if (null != bitmapPunchCard) {
                contentView?.removeView(bitmapPunchCard)
            }
            val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
            val rootView = inflater?.inflate(R.layout.hehe_debug_layout, null)
            rootView?.let {
                val tvParams = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT)
                tvParams.gravity = Gravity.LEFT or Gravity.TOP
                tvParams.x = 0
                tvParams.y = 0
                contentView?.addView(rootView, tvParams)
                msgView = WeakReference(rootView.findViewById(R.id.msg_tv))
            }
        }
        val text = msgView?.get()?.text
        // New text goes below the old text. With "a" shown and msg "b", the view reads "a\nb".
        if (!text.isNullOrEmpty()) {
            text.let {
                msgStr = "$it\n$msgStr"
            }
        }
        msgView?.get()?.text = msgStr
    }

    /**
     * Clearing the reference makes the next updateDebugMsg inflate a new overlay in whichever
     * activity context it is given.
     */
    fun init() {
        msgView?.clear()
        msgView = null
    }

    fun printDebugMsg(msg: String) {
        printDebugMsg(null, msg, "", false)
    }

    fun printDebugMsg(context: Context?, msg: String, isToast: Boolean) {
        printDebugMsg(context, msg, "", isToast)
    }

    fun printDebugMsg(context: Context?, msg: String, tag: String, isToast: Boolean) {
        // Exceptions from printing or the overlay work are printed and swallowed, so the caller
        // does not see them.
        try {
            println("tky======> $tag:: $msg")
            if (isDebug) {
                updateDebugMsg(context, "$tag:: $msg")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

package com.cytavel.hitch.utils

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

/**
 * A text bubble shown under an anchor view, centred on it. Touching outside closes it.
 */
object HitchTipsPopupWindowHelper {

    class PopupConfig(
        val activity: Activity,
        val anchor: View,
        val text: String,
        val yOff: Int = 0,
        val showCallback: (() -> Unit)? = null,
        val dismissCallback: (() -> Unit)? = null,
    )

    /** Shows the bubble, or returns null when the activity is already finishing. */
    fun showPopup(config: PopupConfig): PopupWindow? {
        if (config.activity.isFinishing) return null
        val content = LayoutInflater.from(config.activity).inflate(R.layout.hitch_popup_tips, null, false)
        content.findViewById<TextView>(R.id.tvTips).text = config.text
        val popupWindow = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.setOnDismissListener { config.dismissCallback?.invoke() }
        popupWindow.showAsDropDown(config.anchor, centerOffset(content, config.anchor), config.yOff)
        config.showCallback?.invoke()
        return popupWindow
    }

    /** Moves a showing bubble under a new anchor. */
    fun updatePopup(popupWindow: PopupWindow, anchor: View, yOff: Int = 0) {
        popupWindow.update(anchor, centerOffset(popupWindow.contentView, anchor), yOff, -1, -1)
    }

    private fun centerOffset(content: View, anchor: View): Int {
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return (anchor.width - content.measuredWidth) / 2
    }
}

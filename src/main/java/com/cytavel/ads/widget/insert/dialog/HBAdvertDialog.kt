package com.cytavel.ads.widget.insert.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.ads.ext.dp2px
import com.cytavel.hellobikeatlas.R

/**
 * 插屏弹窗：居中展示广告视图，下方一个关闭按钮
 */
class HBAdvertDialog private constructor(context: Context) : Dialog(context) {

    companion object {
        fun newInstance(container: View, width: Int, adUnitId: String?): HBAdvertDialog {
            val dialog = HBAdvertDialog(container.context)
            val content = LinearLayout(container.context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
            }
            (container.parent as? ViewGroup)?.removeView(container)
            content.addView(container, LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
            val close = ImageView(container.context).apply {
                setImageResource(R.mipmap.ad_icon_feedback_close)
                contentDescription = context.getString(android.R.string.cancel)
                setOnClickListener { dialog.dismiss() }
            }
            content.addView(close, LinearLayout.LayoutParams(32.dp2px, 32.dp2px).apply { topMargin = 16.dp2px })
            dialog.setUp(content, adUnitId)
            return dialog
        }
    }

    internal fun setUp(content: View, title: String?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(content)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setTitle(title.orEmpty())
    }
}

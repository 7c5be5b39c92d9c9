package com.cytavel.ads.widget.insert.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * 轮播插屏弹窗：广告视图已带关闭按钮，点击它关闭弹窗
 */
class HBAdvertDialog2 private constructor(context: Context) : Dialog(context) {

    companion object {
        fun newInstance(container: View, closeButton: View, width: Int): HBAdvertDialog2 {
            val dialog = HBAdvertDialog2(container.context)
            (container.parent as? ViewGroup)?.removeView(container)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(container, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
            dialog.setCanceledOnTouchOutside(false)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            closeButton.setOnClickListener { dialog.dismiss() }
            return dialog
        }
    }
}

package com.cytavel.allpay.base.dialog

import android.app.Activity
import android.content.Context
import com.cytavel.ui.app.dialog.HMUILoadingDialog

/**
 * 支付 SDK 的加载框：HMUI 的加载对话框，可带一行提示，cancelable 决定返回键能否关闭
 */
class PayLoading(private val context: Context) {
    private val dialog = HMUILoadingDialog(context)

    fun show(cancelable: Boolean = false) {
        showLoading(null, cancelable)
    }

    fun showLoading(message: String? = null, cancelable: Boolean = false) {
        val activity = context as? Activity
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) return
        dialog.setMessage(message)
        dialog.setCancelable(cancelable)
        if (!dialog.isShowing) dialog.show()
    }

    fun hideLoading() {
        dismiss()
    }

    fun dismissLoading() = dismiss()

    fun hide() = dismiss()

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}

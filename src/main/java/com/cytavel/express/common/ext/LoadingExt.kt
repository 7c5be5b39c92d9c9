/*
 * Shows and hides one loading dialog held in a single file-level field, so every Context shares
 * it. showLoading builds the dialog only when the field is null and then shows it. dismissLoading
 * and hideLoadingWithToast dismiss it and clear the field, so the next showLoading builds a new
 * one with its own message.
 */
package com.cytavel.express.common.ext

import android.content.Context

import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast

/**
 * [Context]的扩展，提供一些加载中API
 */
private var loadingDialog: HMUILoadingDialog? = null

internal fun getLoadingDialog() = loadingDialog
internal fun setLoadingDialog(dialog: HMUILoadingDialog?) {
    loadingDialog = dialog
}

/**
 * 隐藏数据加载中
 */
fun Context.dismissLoading() {
    loadingDialog?.dismiss()
    loadingDialog = null
}

/**
 * 显示数据加载中
 */
fun Context.showLoading(msg: String = "正在加载...") {
    // When a dialog already exists, it is shown again and msg is ignored.
    if (loadingDialog == null) {
        HMUILoadingDialog.Builder(this).apply {
            this.setMessage(msg)
            loadingDialog = this.create()
            // Touching outside or pressing back cancels the dialog, but that does not clear
            // loadingDialog.
            loadingDialog?.setCanceledOnTouchOutside(true)
            loadingDialog?.setCancelable(true)
        }
    }
    loadingDialog?.show()
}

/**
 * 隐藏数据加载中，并提示消息
 */
fun Context.hideLoadingWithMessage(message: String?) {
    hideLoadingWithToast(message)
}

/**
 * 隐藏数据加载中，并显示Toast
 */
fun Context.hideLoadingWithToast(toast: String?) {
    loadingDialog?.dismiss()
    loadingDialog = null
    // A null or empty toast only hides the dialog.
    if (!toast.isNullOrEmpty()) {
        HMUIToast.toast(this, toast)
    }
}

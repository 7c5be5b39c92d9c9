package com.cytavel.hitch.business.im.chat

import android.content.Context
import com.cytavel.ui.widget.HMUIToast

/**
 * The chat page's toasts on the app's HMUIToast: plain, success and warning. needHideOutside asks
 * that a touch outside hides the toast; a toast takes no touches and goes by itself, so it is shown
 * the same either way.
 */
object ToastUtil {
    fun show(context: Context?, content: String?, needHideOutside: Boolean = false) =
        HMUIToast.toast(context, content)

    fun showSuccess(context: Context?, content: String?, needHideOutside: Boolean = false) =
        HMUIToast.toastSuccess(context, content)

    fun showWarning(context: Context?, content: String?, needHideOutside: Boolean = false) =
        HMUIToast.toastWarning(context, content)
}

package com.cytavel.hitch.business.order.details.passenger

import android.app.Activity
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.ui.app.dialog.HMUILoadingDialog

/**
 * The loading shown while a password-free payment is being confirmed. A second show only updates
 * the text of the dialog already up.
 */
class FreePayLoadingDialog {

    private var dialog: HMUILoadingDialog? = null

    fun show(activity: Activity, loadingText: String?) {
        if (activity.isFinishing || activity.isDestroyed) return
        dialog?.let {
            it.setMessage(loadingText)
            return
        }
        dialog = HMUILoadingDialog.Builder(activity).setMessage(loadingText).create().apply {
            setCancelable(false)
            show()
        }
    }

    /** Closes the loading; why it closed and for which order go to the log. */
    fun hide(hideReasons: String?, orderGuid: String?) {
        Logger.log(TAG, "free pay loading closed: $hideReasons, order $orderGuid")
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    private companion object {
        const val TAG = "FreePayLoadingDialog"
    }
}

/*
 * Builds a one-button dialog from ErrorDialogData, taking each style from data and falling back to
 * the matching entry of default. The click, close, cancel and user-dismiss listeners each record
 * their reason in the factory's dismissInfo. The dismiss listener, set only when the caller
 * supplies dismissCallBack, passes that same object on, so the caller learns why the dialog
 * closed.
 */
package com.cytavel.vehicleplatform.view.dialog.handle.factory

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthCheckingDialog
import com.cytavel.vehicleplatform.view.dialog.handle.DismissInfo
import com.cytavel.vehicleplatform.view.dialog.handle.DismissType
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.ErrorBaseDialog
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.IDialog
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

/**
 * default supplies fallback styles; its buttonList is read at index 1 for the single button, so a
 * non-null default list needs two entries.
 */
internal class OneBtnDialogFactory(val default: ErrorDialogData) : ErrorBaseDialog() {
    /**
     * Shared by all listeners of the dialog built in create; each overwrites dismissType, so the
     * last one to run before dismissal decides what dismissCallBack receives.
     */
    var dismissInfo = DismissInfo()
    override fun create(data: ErrorDialogData, listeners: Listeners?,bizScene:String): IDialog {
        val oneBtnDialog = OrderAuthCheckingDialog()
        // This is null when buttonList is null or empty.
        val nowButtonData = data.buttonList?.firstOrNull()
        oneBtnDialog.titleStyle = data.title textApplyDefault this@OneBtnDialogFactory.default.title
        oneBtnDialog.positiveBtnStyle = nowButtonData buttonApplyDefault this@OneBtnDialogFactory.default.buttonList?.get(1)
        oneBtnDialog.contentStyle = data.content textApplyDefault this@OneBtnDialogFactory.default.content
        oneBtnDialog.boxStyle = data.alert boxApplyDefault this@OneBtnDialogFactory.default.alert
        oneBtnDialog.maskStyle = data.mask
        // dismissType and targetData are set before the optional dismiss() so they are already in
        // place when the dismiss callback reads dismissInfo.
        oneBtnDialog.positiveButtonListener = {
            dismissInfo.dismissType = DismissType.CLICK_BUTTON
            dismissInfo.targetData = nowButtonData
            if (nowButtonData?.clickAutoClose == true) {
                oneBtnDialog.dismiss()
            }

            listeners?.positiveButtonListener?.invoke(oneBtnDialog)
            nowButtonData?.let { listeners?.btnClickListener?.invoke(oneBtnDialog, 0, it) }
            // No click listener set: open the button's url instead
            if (null == listeners?.positiveButtonListener && null == listeners?.btnClickListener) {
                // With no button entry or no url, a click with no listeners does nothing beyond
                // the optional dismiss.
                nowButtonData?.url?.let {
                    WebStarter.create(oneBtnDialog.requireContext())
                        .url(it)
                        .start()
                }
            }
        }

        oneBtnDialog.showCloseListener = {
            listeners?.closeListener?.invoke(oneBtnDialog)
            dismissInfo.dismissType = DismissType.CLICK_CLOSE
        }
        listeners?.dismissCallBack?.let { callback ->
            oneBtnDialog.setOnDismissListener {
                callback.invoke(dismissInfo)
            }
        }
        oneBtnDialog.setOnCancelListener {
            dismissInfo.dismissType = DismissType.USER_CANCEL
        }
        oneBtnDialog.userDismissListener = {
            dismissInfo.dismissType = DismissType.USER_DISMISS
        }
        // Without alert data the close button is hidden; without mask data, touching outside
        // closes the dialog.
        oneBtnDialog.showClose = data.alert?.showCloseButton ?: false
        oneBtnDialog.canceledOutside = data.mask?.clickAutoClose ?: true
        return oneBtnDialog
    }
}

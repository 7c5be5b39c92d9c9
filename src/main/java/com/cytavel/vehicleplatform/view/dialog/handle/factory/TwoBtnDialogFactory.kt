/*
 * Builds a two-button dialog from ErrorDialogData, taking the positive button from buttonList
 * index 0 and the negative from index 1, each merged with the default entry at the same index. A
 * button click records CLICK_BUTTON and its entry in dismissInfo and may dismiss the dialog. It
 * then calls the caller's matching listener and btnClickListener, opening the entry's url only
 * when neither is set. Close, cancel and user-dismiss record their own type, and dismissCallBack
 * receives dismissInfo on dismiss.
 */
package com.cytavel.vehicleplatform.view.dialog.handle.factory

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.vehicleplatform.view.dialog.auth.OrderAuthFailureDialog
import com.cytavel.vehicleplatform.view.dialog.handle.DismissInfo
import com.cytavel.vehicleplatform.view.dialog.handle.DismissType
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.ErrorBaseDialog
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.IDialog
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

/**
 * default.buttonList is read at indexes 0 and 1, so when non-null it needs two entries.
 */
internal class TwoBtnDialogFactory(val default: ErrorDialogData) : ErrorBaseDialog() {
    var dismissInfo = DismissInfo()
    override fun create(data: ErrorDialogData, listeners: Listeners?,bizScene:String): IDialog {
        val twoBtnDialog = OrderAuthFailureDialog()
        twoBtnDialog.titleStyle = data.title textApplyDefault this@TwoBtnDialogFactory.default.title
        // A non-null buttonList must hold at least two entries, because get(0) and get(1) here and
        // in both listeners throw on a shorter list; a null list passes null for both buttons.
        twoBtnDialog.positiveBtnStyle = data.buttonList?.get(0) buttonApplyDefault this@TwoBtnDialogFactory.default.buttonList?.get(0)
        twoBtnDialog.negativeBtnStyle = data.buttonList?.get(1) buttonApplyDefault this@TwoBtnDialogFactory.default.buttonList?.get(1)
        twoBtnDialog.contentStyle = data.content textApplyDefault this@TwoBtnDialogFactory.default.content
        twoBtnDialog.boxStyle = data.alert boxApplyDefault this@TwoBtnDialogFactory.default.alert
        twoBtnDialog.maskStyle = data.mask

        // Recording happens before the optional dismiss() so the dismiss callback already sees
        // CLICK_BUTTON and the tapped entry.
        twoBtnDialog.positiveButtonListener = {
            dismissInfo.dismissType = DismissType.CLICK_BUTTON
            dismissInfo.targetData = data.buttonList?.get(0)
            if (data.buttonList?.get(0)?.clickAutoClose == true) {
                twoBtnDialog.dismiss()
            }

            listeners?.positiveButtonListener?.invoke(twoBtnDialog)
            data.buttonList?.get(0)?.let { listeners?.btnClickListener?.invoke(twoBtnDialog, 0, it) }
            // No click listener set: open the button's url instead
            if (null == listeners?.positiveButtonListener && null == listeners?.btnClickListener) {
                data.buttonList?.get(0)?.url?.let {
                    WebStarter.create(twoBtnDialog.requireContext())
                        .url(it)
                        .start()
                }
            }
        }
        // Mirrors the positive button with index 1; its url fallback checks
        // negativeButtonListener, so a positive listener alone does not suppress it.
        twoBtnDialog.negativeButtonListener = {
            dismissInfo.dismissType = DismissType.CLICK_BUTTON
            dismissInfo.targetData = data.buttonList?.get(1)
            if (data.buttonList?.get(1)?.clickAutoClose == true) {
                twoBtnDialog.dismiss()
            }
            listeners?.negativeButtonListener?.invoke(twoBtnDialog)
            data.buttonList?.get(1)?.let { listeners?.btnClickListener?.invoke(twoBtnDialog, 1, it) }
            // No click listener set: open the button's url instead
            if (null == listeners?.negativeButtonListener && null == listeners?.btnClickListener) {
                data.buttonList?.get(1)?.url?.let {
                    WebStarter.create(twoBtnDialog.requireContext())
                        .url(it)
                        .start()
                }
            }
        }

        // closeListener runs before dismissType becomes CLICK_CLOSE, so it does not see that value
        // in dismissInfo.
        twoBtnDialog.showCloseListener = {
            listeners?.closeListener?.invoke(twoBtnDialog)
            dismissInfo.dismissType = DismissType.CLICK_CLOSE
        }
        // Without alert data the close button is hidden; without mask data, touching outside
        // closes the dialog.
        twoBtnDialog.showClose = data.alert?.showCloseButton ?: false
        twoBtnDialog.canceledOutside = data.mask?.clickAutoClose ?: true
        twoBtnDialog.userDismissListener = {
            dismissInfo.dismissType = DismissType.USER_DISMISS
        }
        // Without a dismissCallBack no dismiss listener is set, and the recorded dismissInfo goes
        // nowhere.
        listeners?.dismissCallBack?.let { callback ->
            twoBtnDialog.setOnDismissListener {
                callback.invoke(dismissInfo)
            }
        }
        twoBtnDialog.setOnCancelListener {
            dismissInfo.dismissType = DismissType.USER_CANCEL
        }
        return twoBtnDialog
    }
}

/*
 * Pairs dialog data with a factory. getDialogHandle builds the dialog through the factory and
 * stores it in dialog, and show then records a tracking event and displays it. If getDialogHandle
 * has not run first, show still tracks but displays nothing and returns null.
 */
package com.cytavel.vehicleplatform.view.dialog.handle

import androidx.fragment.app.FragmentManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.IDialog
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.factory.IDialogFactory

class DialogHandle<request3Param>(
        val data: request3Param,
        private val dialogFactory: IDialogFactory<request3Param>,
) {
    var dialog: IDialog? = null

    fun getDialogHandle(listeners: Listeners? = null,bizScene:String): IDialog? {
        dialog = dialogFactory?.create(data, listeners,bizScene)
        return dialog
    }

    fun show(fm: FragmentManager): IDialog? {
        (data as ErrorDialogData?)?.let {
            val evt= BasePointUbtEvent("triggerExpose_intercept_type","ecoexpress")
            evt.putParam("intercept_type",it.toastKey)
            HiUBT.getInstance().track(evt)
        }
        // dialog is null until getDialogHandle has run, and then this call is skipped.
        dialog?.show(fm)
        return dialog
    }
}

/*
 * A stateless function object that dismisses whatever dialog it is invoked with.
 */
package com.cytavel.express.business.driver.order

import android.content.DialogInterface

object ClickConfirmOrderDialogDismiss3 : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}

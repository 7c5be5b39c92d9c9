/*
 * Dialog callback object that only dismisses the EasyBikeDialog handed to it.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

internal object ReceiveOrderFailDismissHandler : (EasyBikeDialog) -> Unit {
    override fun invoke(dialog: EasyBikeDialog) {
        dialog.dismiss()
    }

}

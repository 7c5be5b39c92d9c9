/*
 * A private singleton callback that dismisses whichever EasyBikeDialog it is given, so one
 * instance can serve any dialog.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

private object ContactServiceDetailDismiss : (EasyBikeDialog) -> Unit {
    override fun invoke(dialog: EasyBikeDialog) {
        dialog.dismiss()
    }
}

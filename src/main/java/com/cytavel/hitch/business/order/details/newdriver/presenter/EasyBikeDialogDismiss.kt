/*
 * A stateless singleton function value that dismisses whichever EasyBikeDialog it is invoked with.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

internal object EasyBikeDialogDismiss : (EasyBikeDialog) -> Unit {

    override fun invoke(dialog: EasyBikeDialog) {
        dialog.dismiss()
    }
}

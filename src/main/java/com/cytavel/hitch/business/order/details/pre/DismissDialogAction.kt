/*
 * A stateless dialog callback that only dismisses whichever EasyBikeDialog it is handed.
 */
package com.cytavel.hitch.business.order.details.pre

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

internal object DismissDialogAction : (EasyBikeDialog) -> Unit {
    override fun invoke(dialog: EasyBikeDialog) {
        dialog.dismiss()
    }
}

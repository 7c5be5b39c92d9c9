/*
 * Closes the given dialog when invoked; one stateless singleton serves every caller.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

internal object ContactServiceDetailDismissAction : Function1<EasyBikeDialog, Unit> {
    override fun invoke(dialog: EasyBikeDialog) {
        dialog.dismiss()
    }
}

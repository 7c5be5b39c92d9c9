/*
 * Wraps EasyBikeDialog.dismiss as a singleton function value, passable wherever a one-argument
 * dialog callback is expected.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

object ConsoleDismissDialogAction : Function1<EasyBikeDialog, Unit> {
    override fun invoke(dialog: EasyBikeDialog) {
        dialog.dismiss()
    }
}

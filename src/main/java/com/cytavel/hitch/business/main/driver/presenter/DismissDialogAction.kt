/*
 * Reusable callback that closes whatever dialog it is handed.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

internal object DismissDialogAction : (EasyBikeDialog) -> Unit {
    override fun invoke(it: EasyBikeDialog) {
        it.dismiss()
    }
}

/*
 * Dialog action that only dismisses the EasyBikeDialog it is given.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

internal object DismissEasyBikeDialog : (EasyBikeDialog) -> Unit {

    override fun invoke(dialog: EasyBikeDialog) {
        dialog.dismiss()
    }
}

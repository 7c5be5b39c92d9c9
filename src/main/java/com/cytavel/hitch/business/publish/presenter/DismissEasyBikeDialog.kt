/*
 * A reusable callback object that closes any EasyBikeDialog it is given by calling dismiss.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

internal object DismissEasyBikeDialog : Function1<EasyBikeDialog, Unit> {
    override fun invoke(it: EasyBikeDialog) {
        it.dismiss()
    }
}

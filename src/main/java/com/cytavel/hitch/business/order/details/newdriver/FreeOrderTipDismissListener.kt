/*
 * Function object that dismisses whichever dialog it is invoked with.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.content.DialogInterface

internal object FreeOrderTipDismissListener: (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        it.dismiss()
    }
}

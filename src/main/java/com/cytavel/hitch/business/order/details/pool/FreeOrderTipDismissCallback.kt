/*
 * Dialog callback that only dismisses the DialogInterface it is given.
 */
package com.cytavel.hitch.business.order.details.pool

import android.content.DialogInterface

internal object FreeOrderTipDismissCallback : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        it.dismiss()
    }
}

/*
 * Dismisses whatever dialog it is handed, fitting any (DialogInterface) -> Unit callback slot.
 */
package com.cytavel.express.business.driver.order

import android.content.DialogInterface

internal object BlameBanDismissListener : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        it.dismiss()
    }
}

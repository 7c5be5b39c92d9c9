/*
 * Closes the dialog when one of its listed buttons is pressed, whatever the button index and data
 * supplied.
 */
package com.cytavel.express.business.driver.order

import android.content.DialogInterface
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData

internal object BlameBanButtonListener : (DialogInterface, Int, ButtonListData) -> Unit {
    override fun invoke(d: DialogInterface, i: Int, data: ButtonListData) {
        d.dismiss()
    }
}

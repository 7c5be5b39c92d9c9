package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.content.Context
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType

/**
 * The fare haggling notice of the driver order detail: a DSL page in the bottom dynamic dialog,
 * closed by its "close" action.
 */
object HitchHaggleDialogUtil {

    fun showDialog(context: Context, dslUrl: String?, dslData: Map<String, Any?>?): HLPHDynamicDialog? {
        if (dslUrl.isNullOrEmpty()) return null
        val dialog = HLPHDynamicDialog(context)
        dialog.setCallback(object : HLPHDynamicDialog.HLPHDialogCallback {
            override fun success(viewType: Int) {}

            override fun failed(viewType: Int, errorCode: Int, errorMsg: String) {}

            override fun action(actionName: String, viewType: Int, actionData: HashMap<String, Any>?) {
                if (actionName == "close") dialog.dismiss()
            }
        })
        dialog.show(
            HLPHDynamicDialogState(
                HLPHDynamicDialogType.PH_DSL_BOTTOM_DIALOG.type,
                hashMapOf("dslUrl" to dslUrl, "dslData" to dslData?.let { HashMap(it) })
            )
        )
        return dialog
    }
}

package com.cytavel.viewkit.atom.dynamicdialog

import android.content.Context
import android.content.DialogInterface

/**
 * A dialog kind that HLPHDynamicDialog shows. Implementations are router services of this
 * interface, keyed by their HLPHDynamicDialogType; they report back through the HLPHDynamicDialog
 * they are given.
 */
interface PHCommonBaseDialog {

    fun showDialog(context: Context, data: HashMap<String, Any>?, container: HLPHDynamicDialog)

    fun setOnKeyListener(onKeyListener: DialogInterface.OnKeyListener?)

    fun dismiss()

    fun isShowing(): Boolean

    fun getType(): Int

    fun callCustomMethod(methodName: String, params: List<Any?>?)
}

/*
 * Advert dialog listener that ignores both dismiss callbacks, with or without a result adapter, so
 * dismissal triggers nothing here.
 */
package com.cytavel.hitch.business.order.details

import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnDialogListener

internal class HitchDriverAdvertDialogListener : IOnDialogListener {
    override fun onDialogDismiss() = Unit
    override fun onDialogDismissResult(adapter: IDialogDismissResultAdapter) = Unit
}

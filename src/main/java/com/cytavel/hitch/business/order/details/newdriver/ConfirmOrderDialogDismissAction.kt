/*
 * Click callback for the exclusive-journey tip dialog: it refreshes the fragment's peer state with
 * true, logs the tip click, then dismisses the dialog it was given.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.content.DialogInterface
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

/**
 * 专属行程提示弹框的点击回调
 */
private class ConfirmOrderDialogDismissAction(private val fragment: HitchDriverOrderDetailPreFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialogInterface: DialogInterface) {
        fragment.refreshPeerState(true)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_PICK_EXCLUSIVE_JOURNEY_TIPS
        )
        dialogInterface.dismiss()
    }
}

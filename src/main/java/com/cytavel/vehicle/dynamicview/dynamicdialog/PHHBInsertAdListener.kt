/*
 * Relays events from an insert ad to the host HLPHDynamicDialog, tagging each with the
 * PH_HB_INSERT_AD_DIALOG type. Clicks and cancels go out as named onAction events, and load
 * failures go out as onShowFailed. A successful load shows the ad's own dialog, attaches the key
 * listener held by insertAdDialog and reports success.
 */
package com.cytavel.vehicle.dynamicview.dynamicdialog

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.ads.adapters.IAdsInfoAdapter
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType

/**
 * 业务方的插屏监听
 */
class PHHBInsertAdListener(
        private val container: com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog,
        private val context: Context,
        private val insertAdDialog: PHHBInsertAdDialog
) : AdInsertEventListener() {

    override fun onAdClicked(clickAdapter: IAdsInfoAdapter?) {
        container.onAction(
                "InsertAdClicked",
                HLPHDynamicDialogType.PH_HB_INSERT_AD_DIALOG.type,
                hashMapOf("clickAdapter" to clickAdapter)
        )
    }

    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        container.onShowFailed(
                HLPHDynamicDialogType.PH_HB_INSERT_AD_DIALOG.type,
                errorCode,
                message ?: ""
        )
    }

    override fun onAdSuccessToLoad(dialog: Dialog) {
        // A context that is not an AppCompatActivity, or one that is finishing or destroyed, ends
        // here without reporting either success or failure.
        val activity = context as? AppCompatActivity ?: return
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog.show()
            // The listener is read from insertAdDialog only at this moment, so it must be set
            // before the ad finishes loading.
            dialog.setOnKeyListener(insertAdDialog.onKeyListener)
            container.onShowSuccess(HLPHDynamicDialogType.PH_HB_INSERT_AD_DIALOG.type)
        }
    }

    override fun onCancel() {
        container.onAction(
                "InsertAdCancel",
                HLPHDynamicDialogType.PH_HB_INSERT_AD_DIALOG.type
        )
    }


}

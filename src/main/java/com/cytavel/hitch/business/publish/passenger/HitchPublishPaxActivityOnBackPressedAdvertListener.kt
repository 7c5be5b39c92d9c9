/*
 * Handles the advert dialog shown on back press. It finishes the activity when the dialog is
 * dismissed without confirming and without auto-dismiss, and asks the view model to refresh the
 * price aggregate on auto-dismiss. The activity's exiting flag is cleared both when the dialog
 * shows and when it closes.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnDialogListener
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction

internal class HitchPublishPaxActivityOnBackPressedAdvertListener(private val activity: HitchPublishPaxActivity) : IOnDialogListener {
    override fun onDialogDismissed(adapter: IDialogDismissResultAdapter) {
        // A confirmed, non-auto dismissal matches neither branch, so the page stays open and no
        // refresh is sent.
        if (!adapter.isConfirmed() && !adapter.isAutoDismiss) {
            activity.finish()
        } else if (adapter.isAutoDismiss) {
            activity.viewModelOf().dispatch(HitchPublishPaxUIAction.RefreshPriceAgg)
        }
        activity.exiting = false
    }

    override fun onDialogShow() {
        activity.exiting = false
    }
}

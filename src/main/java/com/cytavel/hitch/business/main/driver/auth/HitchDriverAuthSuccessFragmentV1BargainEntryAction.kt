/*
 * Reports a tap on the bargain entry with the current bargain count and red-dot flag. It then
 * opens the bargain list dialog and refreshes the shared bargain data once that dialog is
 * dismissed.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.content.DialogInterface
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class HitchDriverAuthSuccessFragmentV1BargainEntryAction(private val fragment: HitchDriverAuthSuccessFragmentV1) : () -> Unit {
    override fun invoke() {
        // Nothing is tracked or shown until the list data has been loaded.
        val data = HitchDriverDiscussFareManager.bargainListLiveData.value ?: return
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DRIV_BARGAIN_ENTRY,
            "bargain_num" to (data.totalBargainCount ?: 0).toString(),
            "is_notice" to (data.redPoint ?: false).toString()
        )
        // A null context stops before showing anything. A null dialog gets no dismiss listener, so
        // no refresh follows.
        HitchDriverDiscussFareManager.showDiscussFareListDialog(fragment.context ?: return, data)
            ?.setOnDismissListener {
                onFareDialogDismissed(it)
            }
    }

    private fun onFareDialogDismissed(dialog: DialogInterface?) {
        HitchDriverDiscussFareManager.refresh()
    }
}

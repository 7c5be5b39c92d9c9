/*
 * Runs when the driver taps the bargain entry, and does nothing while the bargain list live data
 * holds no value. Otherwise it logs a click, opens the discuss-fare list dialog with that data,
 * and refreshes the manager once the dialog is dismissed.
 */
package com.cytavel.hitch.business.main.driver.v2

import android.content.DialogInterface
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class BargainEntryClickAction(
        private val fragment: HitchDriverAuthSuccessFragmentV2
) : () -> Unit {
    override fun invoke() {
        HitchDriverDiscussFareManager.bargainListLiveData.value
            ?.let { bargainResponse ->
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DRIV_BARGAIN_ENTRY,
                    "bargain_num" to (bargainResponse.totalBargainCount ?: 0).toString(),
                    "is_notice" to (bargainResponse.redPoint ?: false).toString()
                )
                HitchDriverDiscussFareManager
                    .showDiscussFareListDialog(fragment.requireContext(), bargainResponse)
                    ?.setOnDismissListener(::onFareDialogDismissed)
            }
    }

    private fun onFareDialogDismissed(di: DialogInterface?) {
        HitchDriverDiscussFareManager.refresh()
    }
}

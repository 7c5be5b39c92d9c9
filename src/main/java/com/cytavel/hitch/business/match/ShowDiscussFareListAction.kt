/*
 * Opens the bargain list dialog from the current bargain list data and logs a click with the
 * bargain count and notice flag. When the dialog is dismissed, it refreshes the bargain data.
 */
package com.cytavel.hitch.business.match

import android.content.DialogInterface
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class ShowDiscussFareListAction(private val activity: HitchMatchDriverActivity) : () -> Unit {
    override fun invoke() {
        // Does nothing, not even logging, when the live data holds no value yet.
        HitchDriverDiscussFareManager.bargainListLiveData.value?.let { bargainListData ->
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIV_SEEK_LIST_DRIV_BARGAIN_ENTRY,
                "bargain_num" to (bargainListData.totalBargainCount ?: 0).toString(),
                "is_notice" to (bargainListData.redPoint ?: false).toString()
            )
            HitchDriverDiscussFareManager.showDiscussFareListDialog(
                activity,
                bargainListData
            )?.setOnDismissListener {
                onFareDialogDismissed(it)
            }
        }
    }

    /**
     * The dismissed dialog argument is not used; any dismissal triggers the refresh.
     */
    private fun onFareDialogDismissed(di: DialogInterface) {
        HitchDriverDiscussFareManager.refresh()
    }

}

/*
 * Splits the driver-info menu into separate blacklist and complaint dialogs, each opened through
 * an extension on the driver id string. Both paths return without showing anything once the
 * activity is destroyed. The complaint path first loads the reason list in a coroutine behind a
 * loading dialog, while the blacklist path opens its dialog directly. The caller's callback is
 * passed unchanged to whichever dialog opens.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.complain.dialog.reason.HitchComplaintReasonDialog
import com.cytavel.hitch.business.order.complain.dialog.reason.ui.state.HitchComplaintReasonUIState
import com.cytavel.hitch.business.order.details.dialog.blacklist.HitchAddBlackListDialog
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import kotlinx.coroutines.launch

//投诉，拉黑，分开弹窗展示
fun String.showBlackListDialog(
    orderGuid: String,
    driverLevel: String,
    activity: FragmentActivity,
    callBack:((Boolean)->Unit)?,
) {
    this.showAddBlackListDialog(orderGuid,driverLevel,activity,callBack)
}

fun String.showComplaintDialog(
    orderGuid: String,
    driverLevel: String,
    activity: FragmentActivity,
    callBack:((Boolean)->Unit)?,
){
    // The receiver string is passed on as the helper's driverId argument.
    showComplaintReasonDialogFromPassenger(this,orderGuid,driverLevel,activity,callBack)
}

private fun String.showAddBlackListDialog(
    orderGuid: String,
    driverLevel: String,
    fragmentActivity: FragmentActivity,
    callBack:((Boolean)->Unit)? = null,
) {
    // Returns silently, without calling callBack, when the activity is already destroyed.
    if(fragmentActivity.isDestroyed) return
    HitchAddBlackListDialog.showWithDriverLevel(this, orderGuid, driverLevel, fragmentActivity.supportFragmentManager, callBack)
}

private fun showComplaintReasonDialogFromPassenger(
    driverId: String,
    orderGuid: String,
    driverLevel: String,
    fragmentActivity: FragmentActivity,
    callBack:((Boolean)->Unit)? = null,
){
    if (fragmentActivity.isDestroyed) return
    fragmentActivity.lifecycleScope.launch {
        val loadingDialog = HMUILoadingDialog.Builder(fragmentActivity).build()
        loadingDialog.show()
        val result = try {
            HitchCommonRepo.getComplaintResult(1)
        } finally {
            // Once the activity is destroyed its windows are gone, and dismiss would throw.
            if (!fragmentActivity.isDestroyed) loadingDialog.dismiss()
        }
        // On failure no message is shown and callBack is not called; on success the fetched reason
        // list is wrapped into the dialog's UI state.
        if(result.isSuccess){
            val list = result.data
            val uiState = HitchComplaintReasonUIState(list)
            HitchComplaintReasonDialog.showDriverComplaint(uiState,driverId,orderGuid,driverLevel,fragmentActivity.supportFragmentManager,callBack)
        }
    }
}

/*
 * Public entry points forward to private workers that open the blacklist or complaint dialog for a
 * passenger on an order. Each worker does nothing if the activity is already destroyed. The
 * blacklist path opens its dialog at once. The complaint path first loads complaint reasons behind
 * a loading dialog, then wraps them in a UI state for the reason dialog. Whichever dialog opens
 * receives the caller's callback.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog.paxinfo

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.complain.dialog.reason.HitchComplaintReasonDialog
import com.cytavel.hitch.business.order.complain.dialog.reason.ui.state.HitchComplaintReasonUIState
import com.cytavel.hitch.business.order.details.dialog.blacklist.HitchAddBlackListDialog
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import kotlinx.coroutines.launch

fun showBlackListDialog(
    paxId: String, orderGuid: String,
    fragmentActivity: FragmentActivity,
    callBack: ((success: Boolean) -> Unit)?
) {
    doShowBlackListDialog(paxId, orderGuid, fragmentActivity, callBack)
}

fun showComplaintDialog(
    paxId: String, orderGuid: String,
    fragmentActivity: FragmentActivity,
    callBack: ((success: Boolean) -> Unit)?
) {
    doShowComplaintDialog(paxId, orderGuid, fragmentActivity, callBack)
}

private fun doShowBlackListDialog(
    paxId: String, orderGuid: String,
    fragmentActivity: FragmentActivity,
    callBack: ((success: Boolean) -> Unit)? = null
) {
    // Nothing is shown on a destroyed activity, and the callback is not invoked in that case.
    if (fragmentActivity.isDestroyed) {
        return
    }
    HitchAddBlackListDialog.show(
        paxId, orderGuid, fragmentActivity.supportFragmentManager, callBack
    )
}

private fun doShowComplaintDialog(
    paxId: String, orderGuid: String,
    fragmentActivity: FragmentActivity,
    callBack: ((success: Boolean) -> Unit)? = null
) {
    if (fragmentActivity.isDestroyed) {
        return
    }
    fragmentActivity.lifecycleScope.launch {
        val reasonDialog =
            HMUILoadingDialog.Builder(fragmentActivity).build().apply {
                show()
            }
        // The finally block dismisses the loading dialog even if the reason request throws or the
        // coroutine is cancelled.
        val uiState = try {
            HitchCommonRepo.getComplaintResult(2)
        } finally {
            reasonDialog.dismiss()
        }
        // On failure the coroutine ends with no toast and no callback.
        if (uiState.isSuccess) {
            val hitchComplaintReasonUIState =
                HitchComplaintReasonUIState(uiState.data)
            HitchComplaintReasonDialog.showUserComplaint(
                hitchComplaintReasonUIState, paxId, orderGuid, fragmentActivity.supportFragmentManager, callBack
            )
        }
    }
}

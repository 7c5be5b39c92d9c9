/*
 * Loads a passenger's profile in a coroutine tied to the activity's lifecycle, with a loading
 * dialog shown while it waits, then opens the passenger info dialog. Menu choices from that dialog
 * go to the blacklist or complaint helpers, along with the same passenger id, order id, activity
 * and callback.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog.paxinfo

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.model.driver.api.HitchGetPaxInfoRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.launch

object PaxInfoDialogHelper {

    /**
     * 加载乘客身份信息，并展示下dialog
     */
    fun showPaxInfoDialogWithInfo(
        paxId: String, orderGuid: String,
        fragmentActivity: FragmentActivity,
        callBack: ((success: Boolean) -> Unit)? = null
    ) {
        // Running in the activity's lifecycleScope cancels the request and the dialogs after it if
        // the activity is destroyed.
        fragmentActivity.lifecycleScope.launch {
            val loadingDialog =
                HMUILoadingDialog.Builder(fragmentActivity).build().apply {
                    show()
                }
            // The finally block closes the loading dialog whether the request returns, throws or
            // is cancelled.
            val uiState = try {
                HitchDriverRepo.getPaxInfo(HitchGetPaxInfoRequest().apply {
                    paxNewId = paxId
                })
            } finally {
                loadingDialog.dismiss()
            }
            if (uiState.isSuccess) {
                // A successful response with null data shows nothing and never invokes the
                // callback.
                uiState.data?.let {
                    HitchPaxInfoDialog.show(
                        it, fragmentActivity.supportFragmentManager
                    ) { action ->
                        when (action) {
                            HitchPaxInfoDialog.DialogMenuAction.AddBlackListAction ->
                                showBlackListDialog(paxId, orderGuid, fragmentActivity, callBack)

                            HitchPaxInfoDialog.DialogMenuAction.ComplaintsAction ->
                                showComplaintDialog(paxId, orderGuid, fragmentActivity, callBack)

                        }

                    }

                }
            } else {
                // A fixed message is used when the response carries none.
                HMUIToast.toast(fragmentActivity, uiState.msg ?: "请求错误")
                callBack?.invoke(false)
            }
        }
    }

}

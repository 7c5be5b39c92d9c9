/*
 * Fetches a driver's profile for the passenger side and shows it in a dialog whose menu leads to
 * the blacklist or complaint flows. One coroutine on the activity's lifecycle scope runs the
 * loading dialog, the repository call and the result handling. The optional callback is passed on
 * to the follow-up dialog, or called with false when the request fails.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetDriverInfoRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.launch

/**
 * 展示司机信息弹窗
 */
object DriverInfoDialogHelper {

    fun showDriverInfoDialogWithInfo(
        driverId: String,
        orderGuid: String,
        fragmentActivity: FragmentActivity,
        paxOrderGuid: String = "",
        callBack:((Boolean)->Unit)? = null,
    ) {
        fragmentActivity.lifecycleScope.launch {
            val loadingDialog = HMUILoadingDialog.Builder(fragmentActivity).build()
            loadingDialog.show()
            val result = HitchPassengerRepo.passengerGetDriverInfo(HitchPassengerGetDriverInfoRequest().apply {
                this.driverNewId = driverId
                // An empty paxOrderGuid, which is the default, is sent as null, so the request
                // carries no journey id.
                this.paxJourneyId = paxOrderGuid.ifEmpty { null }
            })
            // The dismiss comes before the branch, so the loading dialog closes on both success
            // and failure.
            loadingDialog.dismiss()
            if (result.isSuccess){
                val uiState = result.data
                // A successful result with null data shows nothing and leaves callBack uncalled.
                if(uiState != null){
                    HitchDriverInfoDialog.show(uiState,driverId,fragmentActivity.supportFragmentManager){ action ->
                        when(action){
                            is HitchDriverInfoDialog.DialogMenuAction.AddBlackListAction ->{
                                driverId.showBlackListDialog(orderGuid,action.driverLevel,fragmentActivity,callBack)
                            }
                            is HitchDriverInfoDialog.DialogMenuAction.ComplaintsAction  ->{
                                driverId.showComplaintDialog(orderGuid,action.driverLevel,fragmentActivity,callBack)
                            }
                        }
                    }
                }
            }else{
                HMUIToast.toast(fragmentActivity,result.msg ?: "请求错误")
                callBack?.invoke(false)
            }
        }
    }

}

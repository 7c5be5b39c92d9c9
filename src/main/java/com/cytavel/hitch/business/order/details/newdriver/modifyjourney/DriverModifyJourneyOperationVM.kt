package com.cytavel.hitch.business.order.details.newdriver.modifyjourney

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.Utils
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleClickModifyJourneyButtonRequest
import com.cytavel.hitch.business.model.driver.HitchDriverModifyOrderInfo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType
import kotlinx.coroutines.launch

/**
 * The driver's journey change on the order detail page: reports the tapped change button, loads
 * the journey that may be changed and hands it to DriverModifyJourneyOperationPage as a dialog.
 */
class DriverModifyJourneyOperationVM(application: Application = Utils.getApp()) :
    MVIAndroidViewModel<DriverModifyJourneyOperationUIState, DriverModifyJourneyOperationUIAction, DriverModifyJourneyOperationUIEvent>(
        application
    ) {

    override fun handleAction(action: DriverModifyJourneyOperationUIAction) {
        when (action) {
            is DriverModifyJourneyOperationUIAction.ClickDriverModifyJourneyAction -> clickModifyJourney(action)
            is DriverModifyJourneyOperationUIAction.RequestDriverModifyJourneyDslInfoAction ->
                submitSingleEvent(DriverModifyJourneyOperationUIEvent.ShowDialog(dialogState(action.info)))
        }
    }

    private fun clickModifyJourney(action: DriverModifyJourneyOperationUIAction.ClickDriverModifyJourneyAction) {
        viewModelScope.launch {
            showLoading()
            val click = HitchImRepo.clickModifyJourneyButton(VehicleClickModifyJourneyButtonRequest().apply {
                orderGuid = action.driverOrderId
                modifyType = action.modifyType
                modifySourceType = action.modifySource.toString()
            })
            if (!click.isSuccess) {
                hideLoading()
                submitSingleEvent(DriverModifyJourneyOperationUIEvent.Toast(click.msg))
                return@launch
            }
            val info = HitchDriverRepo.modifyOrderInfo(action.driverOrderId)
            hideLoading()
            val data = info.data
            if (info.isSuccess && data != null) {
                submitSingleEvent(DriverModifyJourneyOperationUIEvent.ShowDialog(dialogState(data)))
            } else {
                submitSingleEvent(DriverModifyJourneyOperationUIEvent.Toast(info.msg))
            }
        }
    }

    private fun dialogState(info: HitchDriverModifyOrderInfo) = HLPHDynamicDialogState(
        HLPHDynamicDialogType.PH_DSL_MIDDLE_DIALOG.type,
        hashMapOf(
            "startAddress" to info.startAddress,
            "endAddress" to info.endAddress,
            "publishDate" to info.publishDate,
            "seatCount" to info.seatCount,
            "relativeFriend" to info.relativeFriend
        )
    )

    override fun createInitialUiState() = DriverModifyJourneyOperationUIState()
}

/*
 * Drives the complaint-reason dialog. The host calls initComplaint to supply the target user, the
 * order and the complaint type, and calls resetToState to load the reasons, which also clears the
 * selection. ReasonChooseAction records the chosen index. ConfirmComplaintAction submits it
 * through HitchCommonRepo in a coroutine, wrapping the call in loading events. Every submission
 * ends with a message, and a successful one also sends a Dismiss event.
 */
package com.cytavel.hitch.business.order.complain.dialog.reason.vm

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.complain.dialog.reason.ui.action.HitchComplaintReasonUIAction
import com.cytavel.hitch.business.order.complain.dialog.reason.ui.event.HitchComplaintReasonUISingleEvent
import com.cytavel.hitch.business.order.complain.dialog.reason.ui.state.HitchComplaintReasonUIState
import com.cytavel.mvi.core.MVIAndroidViewModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchComplaintReasonVM (application: Application) : MVIAndroidViewModel<HitchComplaintReasonUIState, HitchComplaintReasonUIAction, HitchComplaintReasonUISingleEvent>(application) {

    private var complaintUserId: String? = null

    private var orderGuid: String? = null

    private var complaintType: Int = 2

    /**
     * A value of -1 means nothing is chosen; confirming in that state only emits a message and
     * sends no request.
     */
    private var selectedIndex: Int = -1

    private var complaintJob: Job? = null

    override fun createInitialUiState() = HitchComplaintReasonUIState()

    override fun handleAction(action: HitchComplaintReasonUIAction) {
        if (action === HitchComplaintReasonUIAction.ConfirmComplaintAction) {
            if (selectedIndex < 0) {
                submitSingleEvent(HitchComplaintReasonUISingleEvent.ShowMessage("请至少选择1个原因"))
            } else {
                confirmComplaint()
            }
        } else if (action is HitchComplaintReasonUIAction.ReasonChooseAction) {
            selectedIndex = action.index
        }
    }

    fun resetToState(state: HitchComplaintReasonUIState) {
        // The old index may not point at the same reason in the new list, so the selection is
        // cleared.
        selectedIndex = -1
        setUiState(state)
    }

    fun initComplaint(complaintUserId: String, complaintType: Int, orderGuid: String) {
        this.complaintUserId = complaintUserId
        this.orderGuid = orderGuid
        this.complaintType = complaintType
    }

    private fun confirmComplaint() {
        // A confirm that arrives while a submission is still running is ignored.
        if (complaintJob?.isActive == true) return
        complaintJob = viewModelScope.launch {
            submitSingleEvent(HitchComplaintReasonUISingleEvent.ShowLoading)
            // The index itself is sent as the reason id string. Type 2 puts orderGuid and
            // complaintUserId into the first of each pair of slots, and type 1 into the second;
            // any other type sends null for all four. For example, type 1 gives (null, guid, null,
            // user).
            val res = HitchCommonRepo.confirmComplain(selectedIndex.toString(), complaintType,
                if (complaintType == 2) orderGuid else null, if (complaintType == 1) orderGuid else null,
                if (complaintType == 2) complaintUserId else null, if (complaintType == 1) complaintUserId else null)
            // Loading is dismissed before the result is checked, so it hides on both success and
            // failure.
            submitSingleEvent(HitchComplaintReasonUISingleEvent.DismissLoading)
            if (res.isSuccess()) {
                submitSingleEvent(HitchComplaintReasonUISingleEvent.ShowMessage("投诉成功"))
                submitSingleEvent(HitchComplaintReasonUISingleEvent.Dismiss(res.isSuccess))
            } else {
                submitSingleEvent(HitchComplaintReasonUISingleEvent.ShowMessage(res.msg ?: "网络异常"))
            }
        }
    }
}

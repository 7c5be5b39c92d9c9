/*
 * Blacklists one user for one order. setBlackUser stores the target user id, role and order id.
 * AddBlackUIAction then launches a coroutine that sends them to HitchCommonRepo.black, with
 * ShowLoading before the call and DismissLoading after it. It then emits a message and, on
 * success, Dismiss(true). setBlackUser must run before the action is handled, because blackUserId
 * and orderGuid are lateinit.
 */
package com.cytavel.hitch.business.order.details.dialog.blacklist.vm

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.userpage.model.api.BlackRequest
import com.cytavel.hitch.business.order.details.dialog.blacklist.ui.action.HitchAddBlackListUIAction
import com.cytavel.hitch.business.order.details.dialog.blacklist.ui.event.HitchAddBlackListUISingleEvent
import com.cytavel.hitch.business.order.details.dialog.blacklist.ui.state.HitchAddBlackListUIState
import com.cytavel.mvi.core.MVIAndroidViewModel

import kotlinx.coroutines.launch

class HitchAddBlackListVM(application: Application) :
    MVIAndroidViewModel<HitchAddBlackListUIState, HitchAddBlackListUIAction, HitchAddBlackListUISingleEvent>(
        application
    ) {


    /**
     * Assigned only in setBlackUser. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var blackUserId: String
    private lateinit var orderGuid: String
    /**
     * Sent as the request's blackUserRole. It stays 2 unless setBlackUser replaces it.
     */
    private var blackUserRole = 2


    /**
     * The first state is the all-default state from getLoadingStateData.
     */
    override fun createInitialUiState() = getLoadingStateData()

    override fun handleAction(action: HitchAddBlackListUIAction) {
        when (action) {
            HitchAddBlackListUIAction.AddBlackUIAction -> {
                addUserToBlackList()
            }
        }
    }

    /**
     * 获取加载中ui
     * @return [HitchAddBlackListUIState]
     */
    fun getLoadingStateData() = HitchAddBlackListUIState()

    private fun addUserToBlackList() {
        viewModelScope.launch {
            submitSingleEvent(HitchAddBlackListUISingleEvent.ShowLoading)
            // The request has its own blackUserRole, blackUserNewId and orderId in scope inside
            // apply, so the VM's fields are reached through this@HitchAddBlackListVM. Without that
            // qualifier, blackUserRole would be assigned to itself.
            val resp = HitchCommonRepo.black(BlackRequest().apply {
                status = 1
                blackUserRole = this@HitchAddBlackListVM.blackUserRole
                blackUserNewId = this@HitchAddBlackListVM.blackUserId
                orderId = this@HitchAddBlackListVM.orderGuid
            })
            // Loading is hidden before the result is checked, so it closes on both the success and
            // the failure path.
            submitSingleEvent(HitchAddBlackListUISingleEvent.DismissLoading)
            // On success the message is emitted before Dismiss(true). On failure only a message is
            // sent and no Dismiss follows.
            if (resp.isSuccess) {
                submitSingleEvent(HitchAddBlackListUISingleEvent.ShowMessage("已加入黑名单"))
                submitSingleEvent(HitchAddBlackListUISingleEvent.Dismiss(true))
            } else {
                // A null server message falls back to a fixed network-error text.
                submitSingleEvent(HitchAddBlackListUISingleEvent.ShowMessage(resp.msg ?: "网络异常"))
            }
        }
    }

    fun setBlackUser(blackUserId: String, role: Int, orderGuid: String) {
        this.blackUserId = blackUserId
        this.orderGuid = orderGuid
        this.blackUserRole = role
    }


}

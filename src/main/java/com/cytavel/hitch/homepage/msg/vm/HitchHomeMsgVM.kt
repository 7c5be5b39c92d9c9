package com.cytavel.hitch.homepage.msg.vm

import android.app.Application
import com.cytavel.hitch.homepage.msg.ui.action.HitchHomeMsgUIAction
import com.cytavel.hitch.homepage.msg.ui.event.HitchHomeMsgUISingleEvent
import com.cytavel.hitch.homepage.msg.ui.state.HitchHomeMsgUIState
import com.cytavel.imbundle.ImData
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.userbundle.business.unreadmessage.MessageService
import com.cytavel.userbundle.business.unreadmessage.model.api.MsgUserHasAction
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The message tab: the IM unread count comes from the conversations kept on this device, the
 * service-notice unread count from the message centre.
 */
class HitchHomeMsgVM(application: Application) :
    MVIAndroidViewModel<HitchHomeMsgUIState, HitchHomeMsgUIAction, HitchHomeMsgUISingleEvent>(application) {

    private val requests = CompositeDisposable()

    private val state: HitchHomeMsgUIState
        get() = uiState.value ?: createInitialUiState()

    override fun createInitialUiState() = HitchHomeMsgUIState()

    override fun handleAction(action: HitchHomeMsgUIAction) {
        when (action) {
            HitchHomeMsgUIAction.InitAction, HitchHomeMsgUIAction.LifecycleResume -> refreshUnreadNums()
            HitchHomeMsgUIAction.LifecyclePause -> requests.clear()
            is HitchHomeMsgUIAction.TabSelectedRefresh -> {
                setUiState(state.copy(selectedTabIndex = action.index))
                refreshUnreadNums()
            }
            HitchHomeMsgUIAction.ClickUnReadClearAction -> {
                ImData.markAllRead()
                setUiState(state.copy(unreadImNum = ImData.getAllConversationUnreadCount()))
            }
        }
    }

    private fun refreshUnreadNums() {
        setUiState(state.copy(unreadImNum = ImData.getAllConversationUnreadCount()))
        requests.add(
            UserNetClient.createPlatformService(MessageService::class.java)
                .queryUserHasMessage(MsgUserHasAction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val data = it.data
                    if (it.isSuccess && data != null) {
                        setUiState(state.copy(unreadServiceNotificationsNum = data.unreadCount))
                    } else {
                        submitSingleEvent(HitchHomeMsgUISingleEvent.ShowToast(it.msg))
                    }
                }, { submitSingleEvent(HitchHomeMsgUISingleEvent.ShowToast(it.message)) })
        )
    }

    override fun onCleared() {
        requests.dispose()
        super.onCleared()
    }
}

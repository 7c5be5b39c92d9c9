package com.cytavel.hitch.business.order.details.newdriver.listenorderinnavi.viewmodel

import android.app.Application
import com.cytavel.hitch.business.order.details.newdriver.listenorderinnavi.ui.action.ListenOrderInNaviUIAction
import com.cytavel.hitch.business.order.details.newdriver.listenorderinnavi.ui.state.ListenOrderInNaviUIState
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UISingleEvent

class ListenOrderInNaviViewModel(application: Application) :
    MVIAndroidViewModel<ListenOrderInNaviUIState, ListenOrderInNaviUIAction, UISingleEvent>(application) {

    override fun createInitialUiState(): ListenOrderInNaviUIState = ListenOrderInNaviUIState()

    override fun handleAction(action: ListenOrderInNaviUIAction) {
        val current = uiState.value ?: createInitialUiState()
        when (action) {
            is ListenOrderInNaviUIAction.SetDialogShowing ->
                setUiState(current.copy(dialogShowing = current.dialogShowing + (action.key to action.showing)))
            is ListenOrderInNaviUIAction.RemoveDialogShowing ->
                setUiState(current.copy(dialogShowing = current.dialogShowing - action.key))
        }
    }
}

package com.cytavel.hitch.business.order.details.newdriver.listenorderinnavi.ui.state

import com.cytavel.mvi.core.UIState

/** Whether each dialog known by key is showing. */
data class ListenOrderInNaviUIState(val dialogShowing: Map<String, Boolean> = emptyMap()) : UIState {
    val isAnyDialogShowing: Boolean
        get() = dialogShowing.values.any { it }
}

package com.cytavel.hitch.homepage.msg.ui.state

import com.cytavel.mvi.core.UIState

/**
 * The message tab's unread counts and its selected tab: 0 service notices, 1 IM; -1 until a tab
 * is selected.
 */
data class HitchHomeMsgUIState(
    val unreadImNum: Int = 0,
    val unreadServiceNotificationsNum: Int = 0,
    val selectedTabIndex: Int = -1
) : UIState

package com.cytavel.hitch.business.main.passenger.ui.state

import com.cytavel.mvi.core.UIState

/**
 * 乘客首页viewModel通知View变化
 */
data class HitchPaxMainFragmentContainerUIState(
    val backgroundUrl: String = "",
    val backgroundLeftColor: String = "",
    val backgroundRightColor: String = ""
) : UIState

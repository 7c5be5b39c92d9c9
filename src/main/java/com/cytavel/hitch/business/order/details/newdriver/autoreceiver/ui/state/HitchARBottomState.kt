/*
 * Immutable state for the bottom area: a status code, buttons, tips and a loading flag. Every
 * field has a default, so a bare constructor gives status NO_OPEN with empty lists.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.mvi.core.UIState

import java.io.Serializable

data class HitchARBottomState(
    val status: Int = NO_OPEN,
    val buttons: List<HitchARButtonState> = emptyList(),
    val tips: List<HitchARBottomTipState> = emptyList(),
    val showLoading: Boolean = false
) : UIState, Serializable {

    companion object {
        const val NO_OPEN = 0

        /**
         * 总开关已开启-- 展示关闭
         */
        const val OPEN_SHOW_CLOSE = 1

        const val OPEN_SHOW_EDIT = 2
    }
}

package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

import java.io.Serializable

/**
 * 开关详情
 *
 */
data class HitchARBottomTipState(
    val id: Int = 0,
    val tip: RichTextEntity = RichTextEntity(),
    val rules: List<HitchARBottomTipRuleState> = emptyList(),
) : UIState, Serializable

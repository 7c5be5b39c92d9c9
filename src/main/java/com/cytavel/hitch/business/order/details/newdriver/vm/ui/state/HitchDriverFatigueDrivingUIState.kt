package com.cytavel.hitch.business.order.details.newdriver.vm.ui.state

import com.cytavel.mvi.core.UIState

/** The fatigue driving alert pushed for the running order; fatigueStatusKey names the alert. */
data class HitchDriverFatigueDrivingUIState(
    val dslUrl: String? = null,
    val dslData: Map<String, Any>? = null,
    val fatigueStatusKey: String? = null
) : UIState

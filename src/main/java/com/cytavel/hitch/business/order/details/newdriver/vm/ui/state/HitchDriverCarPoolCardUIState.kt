package com.cytavel.hitch.business.order.details.newdriver.vm.ui.state

import com.cytavel.mvi.core.UIState

/** The carpool card on top of the driver's order detail: the DSL page and the data it shows. */
data class HitchDriverCarPoolCardUIState(
    val dslUrl: String? = null,
    val dslData: Map<String, Any>? = null
) : UIState

package com.cytavel.hitch.business.order.details.newdriver.pre.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.magicbanner.model.DslData

/** The banner's dynamic-view template url and its data; empty until Init. */
data class HitchDriverPkCardBannerUIState(
    val dslUrl: String = "",
    val dslData: DslData = DslData()
) : UIState

/*
 * Lists the one-off events the city list screen can emit, each a UISingleEvent subtype in a sealed
 * hierarchy.
 */
package com.cytavel.poi.business.search.city.ui.event

import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity

sealed class HLPHPOICityListUISingleEvent : UISingleEvent {

    data class SelectedCitySingleEvent(val city: HLPHPOIBaseCity) : HLPHPOICityListUISingleEvent()

    data class ScrollToCityGroupPositionSingleEvent(val position: Int) :
        HLPHPOICityListUISingleEvent()

    /**
     * Carries no data, so one shared instance serves every emission.
     */
    object LocationPermissionDialogSingleEvent : HLPHPOICityListUISingleEvent()
}

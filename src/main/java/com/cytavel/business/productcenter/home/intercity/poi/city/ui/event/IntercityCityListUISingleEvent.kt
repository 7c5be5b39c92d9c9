package com.cytavel.business.productcenter.home.intercity.poi.city.ui.event

import com.cytavel.business.productcenter.home.intercity.poi.city.data.model.IntercityCity
import com.cytavel.mvi.core.UISingleEvent

sealed class IntercityCityListUISingleEvent : UISingleEvent {

    data class SelectedCitySingleEvent(val intercityCity: IntercityCity) : IntercityCityListUISingleEvent()

    /** position is the list position of the group's first city. */
    data class ScrollToCityGroupPositionSingleEvent(val position: Int) : IntercityCityListUISingleEvent()
}

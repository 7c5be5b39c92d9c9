package com.cytavel.business.productcenter.home.intercity.poi.city.ui.action

import com.cytavel.business.productcenter.home.intercity.poi.city.data.model.IntercityCity
import com.cytavel.business.productcenter.home.intercity.poi.city.model.IntercityCityListArg
import com.cytavel.mvi.core.UIAction

sealed class IntercityCityListUIAction : UIAction {

    data class InitAction(val arg: IntercityCityListArg) : IntercityCityListUIAction()

    data class SelectCityAction(val intercityCity: IntercityCity) : IntercityCityListUIAction()

    /** position is the index of the letter touched on the letter bar. */
    data class ScrollToCityGroupPositionAction(val position: Int) : IntercityCityListUIAction()
}

/*
 * Defines the closed set of user intents for the city list screen as a sealed hierarchy, so a
 * `when` over it can be exhaustive.
 */
package com.cytavel.poi.business.search.city.ui.action

import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg

sealed class HLPHPOICityListUIAction : UIAction {

    data class InitAction(val arg: HLPHPOISearchArg) : HLPHPOICityListUIAction()

    /**
     * Both fields are nullable, so a search may carry a city, a keyword, either or neither.
     */
    data class SearchCityAction(val city: HLPHPOIBaseCity?, val keyword: String?) :
        HLPHPOICityListUIAction()

    data class SelectCityAction(val city: HLPHPOIBaseCity) : HLPHPOICityListUIAction()

    data class ScrollToCityGroupPositionAction(val letterIndex: Int) : HLPHPOICityListUIAction()

    data class LocationAction(val locationEnable: Boolean) : HLPHPOICityListUIAction()

    object RefreshCityAction : HLPHPOICityListUIAction()
}

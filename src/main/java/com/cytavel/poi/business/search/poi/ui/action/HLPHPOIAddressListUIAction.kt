/*
 * Lists every UI action the address-list screen can send as a sealed subtype of UIAction, so a
 * `when` over HLPHPOIAddressListUIAction can be exhaustive, and adding a subtype makes each such
 * `when` cover it. Data classes carry a payload and compare by their fields. Payload-free actions
 * are `object` singletons, so each has one instance that a handler can match directly.
 */
package com.cytavel.poi.business.search.poi.ui.action

import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.servicepoi.model.HLPHPOIAddress

sealed class HLPHPOIAddressListUIAction : UIAction {

    data class InitAction(val arg: HLPHPOISearchArg) : HLPHPOIAddressListUIAction()

    object RefreshCommonAddressAction : HLPHPOIAddressListUIAction()

    object RefreshPoiAction : HLPHPOIAddressListUIAction()

    /**
     * The keyword is nullable, so handlers of this action must cope with a search that has an
     * address but no keyword.
     */
    data class SearchPoiAction(val poiAddress: HLPHPOIAddress, val keyword: String?,val keywordSource:Int) :
        HLPHPOIAddressListUIAction()

    object SearchingPoiPageEvent : HLPHPOIAddressListUIAction()

    /**
     * The address is paired with a plain Int type, so the same action serves every kind of saved
     * address that type distinguishes.
     */
    data class SaveSelectAddressAction(val type: Int, val poiAddress: HLPHPOIAddress) :
        HLPHPOIAddressListUIAction()

    object ClickCommonAddressMoreAction : HLPHPOIAddressListUIAction()

    data class ClickSetCommonAddressAction(val type: Int) : HLPHPOIAddressListUIAction()

    object ClickClearHistoryButtonAction : HLPHPOIAddressListUIAction()

    object ClearHistoryByPageEventAction : HLPHPOIAddressListUIAction()

    object RefreshCacheByPageEventAction : HLPHPOIAddressListUIAction()

    object ConfirmClearHistoryAction : HLPHPOIAddressListUIAction()

    /**
     * The city name may be null, so a handler cannot assume a named group.
     */
    data class ExpandCityGroupAction(val cityName: String?) : HLPHPOIAddressListUIAction()

    object ClickAddAddressAction : HLPHPOIAddressListUIAction()

    object ClickFloatAddAddressAction : HLPHPOIAddressListUIAction()

    object ClickFloatReportAddressErrorAction : HLPHPOIAddressListUIAction()

}

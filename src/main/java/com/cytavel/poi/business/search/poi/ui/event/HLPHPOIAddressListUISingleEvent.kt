/*
 * Lists the one-shot events the address-list screen's logic emits to its UI as sealed subtypes of
 * UISingleEvent, so a `when` over them can be exhaustive. They cover navigation (common address,
 * login, web page, map select), a clear-history dialog, nearby recommendations and loading
 * messages. Data classes hold what the UI needs to act. Payload-free events are `object`
 * singletons.
 */
package com.cytavel.poi.business.search.poi.ui.event

import com.amap.api.maps.model.LatLng
import com.cytavel.hlph.map.usergrowth.recommend.model.HLPHShowRecommendSpotInfo
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg

sealed class HLPHPOIAddressListUISingleEvent : UISingleEvent {

    data class OpenCommonAddressSingleEvent(val arg: HLPHPOICommonAddressActivity.CommonAddressActivityArgs) :
        HLPHPOIAddressListUISingleEvent()

    /**
     * Pairs a search argument with an Int type, so the opened search knows which kind of common
     * address it is setting.
     */
    data class OpenPoiForSetCommonAddressSingleEvent(val arg: HLPHPOISearchArg, val type: Int) :
        HLPHPOIAddressListUISingleEvent()

    object OpenLoginSingleEvent : HLPHPOIAddressListUISingleEvent()

    data class OpenWebPageSingleEvent(val url: String) : HLPHPOIAddressListUISingleEvent()

    object OpenMapSelectSingleEvent : HLPHPOIAddressListUISingleEvent()

    data class PromoCodeJumpH5SingleEvent(val url: String) : HLPHPOIAddressListUISingleEvent()

    object ShowClearHistoryDialogSingleEvent : HLPHPOIAddressListUISingleEvent()

    /**
     * The result comes back through callBack, whose argument may be null. Because callBack is a
     * lambda, data-class equality compares it by reference, so two otherwise identical events with
     * different lambdas are not equal.
     */
    data class RequestNearbyRecommendSingleEvent(
        val hasChangedCity: Boolean,
        val latLng: LatLng?,
        val callBack: (recommendSpotInfo: HLPHShowRecommendSpotInfo?) -> Unit
    ) : HLPHPOIAddressListUISingleEvent()

    /**
     * Loading, success and failure are separate events, each carrying only the message text to
     * show.
     */
    data class ShowLoadingSingleEvent(val message: String) : HLPHPOIAddressListUISingleEvent()

    data class ShowLoadSuccessSingleEvent(val message: String) : HLPHPOIAddressListUISingleEvent()

    data class ShowLoadFailSingleEvent(val message: String) : HLPHPOIAddressListUISingleEvent()

}

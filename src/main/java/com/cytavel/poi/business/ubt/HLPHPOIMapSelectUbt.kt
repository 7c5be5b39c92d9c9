/*
 * Builds click, page-view and page-view-out events for one page, PAGE_ID_ADDRESS_MAP_SEARCH, and
 * dispatches them through the HiUBT singleton via trackEvent. Each method starts from
 * HLPHPOIUbtSupport.handleUbtParam(params), adds fields taken from the given POI, the city name or
 * the location manager, then attaches them with putAllBusinessInfo. No state is kept between
 * calls.
 */
package com.cytavel.poi.business.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.servicepoi.model.HLPHPOIAddress

object HLPHPOIMapSelectUbt {
    private const val PAGE_ID_ADDRESS_MAP_SEARCH = "hitch_address_map_search"

    private fun trackEvent(event: BaseUbtEvent) {
        HiUBT.getInstance().track(event);
    }

    fun trackAddressConfirmClickEvent(params:Map<String, String>?,poi:HLPHPOIAddress?){
        val event = ClickButtonEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_ADDRESS_MAP_SEARCH, "address_confirm_click")
        val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params)

        businessInfo["POI_name"] = poi?.shortAddr ?: ""
        businessInfo["POI_id"] = poi?.poiId ?: ""
        businessInfo["POI_lon"] = poi?.longitude ?: ""
        businessInfo["POI_lat"] = poi?.latitude ?: ""

        // The comparison with true maps false, a null poi and a null recommend flag all to "0";
        // only an explicit true gives "1".
        businessInfo["now_recommend_point"] = if (poi?.recommend == true) "1" else "0"
        // This value is fixed for this event, and no argument changes it.
        businessInfo["user_search_type"] = "3"
        // Read from the LocationManager singleton when the click is tracked rather than passed in
        // by the caller, so it reflects whatever last address that manager holds at that moment.
        val gpsAddr = LocationManager.getInstance().lastAddress
        businessInfo["GPS_address"] = gpsAddr
        event.putAllBusinessInfo(businessInfo)
        trackEvent(event)

    }

    fun trackAddressInputClickEvent(params:Map<String, String>?){
        val event = ClickButtonEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_ADDRESS_MAP_SEARCH, "click_address_input")
        event.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(params))
        trackEvent(event)
    }

    fun trackCancelClickEvent(params:Map<String, String>?,cityName:String?){
        val event = ClickButtonEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_ADDRESS_MAP_SEARCH, "hitch_cancel")
        val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params)
        businessInfo["city_name"] = cityName ?: ""
        event.putAllBusinessInfo(businessInfo)
        trackEvent(event)
    }

    fun trackCityInputClickEvent(params:Map<String, String>?){
        val event = ClickButtonEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_ADDRESS_MAP_SEARCH, "click_city_input")
        event.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(params))
        trackEvent(event)
    }

    fun trackDragMapClickEvent(params:Map<String, String>?,poi:IRecommendPoi?){
        val event = ClickButtonEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_ADDRESS_MAP_SEARCH, "drag_map")
        val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params)
        businessInfo["POI_name"] = poi?.shortAddr?: ""
        businessInfo["POI_id"] = poi?.poiId ?: ""
        // Here the coordinates become text through string templates rather than an elvis default,
        // so they are formatted by toString whatever type lon and lat have on IRecommendPoi.
        businessInfo["POI_lon"] = "${poi?.lon}"
        businessInfo["POI_lat"] = "${poi?.lat}"
        event.putAllBusinessInfo(businessInfo)
        trackEvent(event)
    }

    fun trackMoveFromRecommendedPointClickEvent(params:Map<String, String>?,poi:HLPHPOIAddress?){
        val event = ClickButtonEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_ADDRESS_MAP_SEARCH, "move_from_recommended_starting_point")
        val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params)
        businessInfo["POI_name"] = poi?.shortAddr?: ""
        businessInfo["POI_id"] = poi?.poiId ?: ""
        // This event uses the keys lon and lat, not the POI_lon and POI_lat keys of the confirm
        // event, so anything reading these records must look under different names.
        businessInfo["lon"] = poi?.longitude ?: ""
        businessInfo["lat"] = poi?.latitude ?: ""
        event.putAllBusinessInfo(businessInfo)
        trackEvent(event)
    }

    fun trackPageViewEvent(params:Map<String, String>?){
        // The page-view and page-view-out events carry only the caller's params plus from_type.
        val event = PageViewEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_ADDRESS_MAP_SEARCH)
        event.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(params))
        trackEvent(event)
    }

    fun trackPageViewOutEvent(params:Map<String, String>?){
        val event = PageViewOutEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_ADDRESS_MAP_SEARCH)
        event.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(params))
        trackEvent(event)
    }

}

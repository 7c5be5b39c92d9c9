/*
 * Builds click, page-view and page-view-out events for two pages, PAGE_ID_COMMON_ADDRESS and
 * PAGE_ID_ADDRESS_EDIT, and sends each one through the HiUBT singleton. Every public method
 * creates the event under HLPHPOIUbtSupport.CATEGORY_ID, copies the caller's params through
 * HLPHPOIUbtSupport.handleUbtParam, adds its own fields, attaches them with putAllBusinessInfo and
 * hands the event to trackEvent. The object keeps no state beyond constants, and nothing here
 * pairs a page-view call with its page-view-out call.
 */
package com.cytavel.poi.business.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

object HLPHPOICommonAddressUbt {
    private const val PAGE_ID_COMMON_ADDRESS = "hitch_address_book"
    private const val PAGE_ID_ADDRESS_EDIT = "hitch_favorite_address_edit"

    /**
     * Every event in this object passes through here, so a change to how events are dispatched
     * only needs to be made in one place.
     */
    private fun trackEvent(event: BaseUbtEvent) {
        HiUBT.getInstance().track(event);
    }

    /**
     * Maps an address type onto the edit_type field: 1 gives "1", 2 gives "2", and any other
     * value, such as 0 or -1, falls through to "3".
     */
    private fun ubtEditTypeForAddressType(addressType:Int):String{
        return when (addressType) {
             1->"1"
             2->"2"
            else->"3"
        }
    }

    fun trackAddFavoriteAddressClickEvent(params:Map<String,String>?){
        val event = ClickButtonEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_COMMON_ADDRESS, "add_favorite_address")
        event.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(params))
        trackEvent(event)
    }

    fun trackAddressEditPageViewEvent(params:Map<String, String>?,addressSequence:Int,commonAddr:HLPHPOICommonAddress?){
        val event = PageViewEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_ADDRESS_EDIT)
        // The fields below are written after handleUbtParam, so a caller param with the same key,
        // such as POI_name, is overwritten.
        val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params)
        // With a null commonAddr, each of the four POI fields is still sent, as an empty string.
        businessInfo["POI_name"] = commonAddr?.shortAddr ?: ""
        businessInfo["POI_id"] = commonAddr?.poiId ?: ""
        businessInfo["POI_lon"] = commonAddr?.lon ?: ""
        businessInfo["POI_lat"] = commonAddr?.lat ?: ""
        // The sequence is sent as decimal text, so 2 becomes "2", because every business-info
        // value must be a String.
        businessInfo["address_sequence"] = "$addressSequence"
        event.putAllBusinessInfo(businessInfo)
        trackEvent(event)

    }

    fun trackAddressEditPageViewOutEvent(params:Map<String, String>?,addressSequence:Int,commonAddr:HLPHPOICommonAddress?){
        // Carries the same five added fields as trackAddressEditPageViewEvent, built the same way,
        // so a change to one field set needs the same change in the other.
        val event = PageViewOutEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_ADDRESS_EDIT)
        val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params)
        businessInfo["POI_name"] = commonAddr?.shortAddr ?: ""
        businessInfo["POI_id"] = commonAddr?.poiId ?: ""
        businessInfo["POI_lon"] = commonAddr?.lon ?: ""
        businessInfo["POI_lat"] = commonAddr?.lat ?: ""
        businessInfo["address_sequence"] = "$addressSequence"
        event.putAllBusinessInfo(businessInfo)
        trackEvent(event)
    }

    fun trackBackClickEvent(params:Map<String, String>?){
        val event = ClickButtonEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_COMMON_ADDRESS, "address_book_back")
        event.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(params))
        trackEvent(event)
    }

    fun trackCancelEditAddressClickEvent(params:Map<String, String>?,addressType:Int){
        // The cancel, delete and modify events share the edit page id and add only edit_type, so
        // the button name string is the only thing that tells them apart.
        val event = ClickButtonEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_ADDRESS_EDIT, "cancel_operation")
        val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params)
        businessInfo["edit_type"] = ubtEditTypeForAddressType(addressType)
        event.putAllBusinessInfo(businessInfo)
        trackEvent(event)
    }

    fun trackDeleteAddressClickEvent(params:Map<String, String>?,addressType:Int){
        val event = ClickButtonEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_ADDRESS_EDIT, "delete_address")
        val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params)
        businessInfo["edit_type"] = ubtEditTypeForAddressType(addressType)
        event.putAllBusinessInfo(businessInfo)
        trackEvent(event)
    }

    fun trackEditFavoriteAddressClickEvent(params:Map<String, String>?, addressType:Int, addressSequence:Int,commonAddr:HLPHPOICommonAddress?){
        // Logged under the list page id, not the edit page id, and combines the POI fields with
        // both address_sequence and edit_type.
        val event = ClickButtonEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_COMMON_ADDRESS, "edit_favorite_address")
        val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params)
        businessInfo["POI_name"] = commonAddr?.shortAddr ?: ""
        businessInfo["POI_id"] = commonAddr?.poiId ?: ""
        businessInfo["POI_lon"] = commonAddr?.lon ?: ""
        businessInfo["POI_lat"] = commonAddr?.lat ?: ""
        businessInfo["address_sequence"] = "$addressSequence"
        businessInfo["edit_type"] = ubtEditTypeForAddressType(addressType)
        event.putAllBusinessInfo(businessInfo)
        trackEvent(event)
    }

    fun trackModifyAddressClickEvent(params:Map<String, String>?,addressType:Int){
        val event = ClickButtonEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_ADDRESS_EDIT, "modify_address")
        val businessInfo = HLPHPOIUbtSupport.handleUbtParam(params)
        businessInfo["edit_type"] = ubtEditTypeForAddressType(addressType)
        event.putAllBusinessInfo(businessInfo)
        trackEvent(event)
    }

    fun trackPageViewEvent(params:Map<String, String>?){
        // The page-view and page-view-out events for the list page carry only the caller's params
        // plus the from_type set by handleUbtParam.
        val event = PageViewEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_COMMON_ADDRESS)
        event.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(params))
        trackEvent(event)
    }

    fun trackPageViewOutEvent(params:Map<String, String>?){
        val event = PageViewOutEvent(HLPHPOIUbtSupport.CATEGORY_ID, PAGE_ID_COMMON_ADDRESS)
        event.putAllBusinessInfo(HLPHPOIUbtSupport.handleUbtParam(params))
        trackEvent(event)
    }

}

package com.cytavel.poi.business.model

import com.cytavel.servicepoi.model.HLPHPOISearchAddressType

/**
 * The common-address page's route and the hint of the POI search input, shared by the search,
 * map-select and common-address pages.
 */
object HLPHPOIConstant {

    /** Route of HLPHPOICommonAddressActivity, which reads businessType and roleType off the query. */
    const val COMMON_ADDRESS_PATH = "/poi/common_address"

    fun urlForCommonAddress(businessType: Int, roleType: Int): String =
        "$COMMON_ADDRESS_PATH?businessType=$businessType&roleType=$roleType"

    fun poiSearchHint(searchAddressType: Int, isModifyCommonAddress: Boolean): String =
        when (searchAddressType) {
            HLPHPOISearchAddressType.HL_PH_POI_SEARCH_ADDRESS_START -> "Where are you getting on?"
            HLPHPOISearchAddressType.HL_PH_POI_SEARCH_ADDRESS_HOME ->
                if (isModifyCommonAddress) "Change your home address" else "Set your home address"
            HLPHPOISearchAddressType.HL_PH_POI_SEARCH_ADDRESS_COMPANY ->
                if (isModifyCommonAddress) "Change your company address" else "Set your company address"
            HLPHPOISearchAddressType.HL_PH_POI_SEARCH_ADDRESS_FAVORITE ->
                if (isModifyCommonAddress) "Change your favorite address" else "Add a favorite address"
            else -> "Where are you going?"
        }
}

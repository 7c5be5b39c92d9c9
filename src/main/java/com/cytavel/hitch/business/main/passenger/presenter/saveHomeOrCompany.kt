/*
 * Saves an address picked on the search page as home or company through the POI service, then
 * reloads the home page address if the submit succeeds. It returns quietly when the item or the
 * context is null. The first flag of the fetched common-address result picks the boolean passed to
 * submitCommonAddress. The two branches differ only in that boolean.
 */
package com.cytavel.hitch.business.main.passenger.presenter

import android.content.Context
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/**
 * 保存搜索页面选择的地址到家或者公司
 * @param searchResultItem SearchResultItem?
 * @param searchType Int
 * @param context Context?
 */
internal suspend fun HitchPassengerMainNewPresenterImpl.saveHomeOrCompany(
    searchResultItem: SearchResultItem?,
    searchType: Int,
    context: Context?
) {
    searchResultItem ?: return
    val poiItem = HLPHPOICommonAddress().apply {
        lon = searchResultItem.lng
        lat = searchResultItem.lat
        longAddr = searchResultItem.address
        shortAddr = searchResultItem.name
        cityCode = searchResultItem.cityCode
        cityName = searchResultItem.cityName
        adCode = searchResultItem.adCode
        poiId = searchResultItem.poiId
    }
    // The context is checked only after the address is built, so a null context silently drops the
    // save.
    val busCtx = context ?: return

    if (poiService.fetchCommonAddressResult(busCtx).first) {
        // HOME maps to 1 and COMPANY to 2; any other search type also falls back to 1.
        val commonType = if (searchType == SearchType.HOME.type) 1
        else if (searchType == SearchType.COMPANY.type) 2 else 1
        // The application context is passed, not the caller's context.
        val response = poiService.submitCommonAddress(busCtx.applicationContext, true, commonType, poiItem)
        if (response.first) {
            getHomePageAddress()
        }
    } else {
        val addrType = if (searchType == SearchType.HOME.type) 1
        else if (searchType == SearchType.COMPANY.type) 2 else 1
        val response = poiService.submitCommonAddress(busCtx.applicationContext, false, addrType, poiItem)
        if (response.first) {
            getHomePageAddress()
        }
    }
}

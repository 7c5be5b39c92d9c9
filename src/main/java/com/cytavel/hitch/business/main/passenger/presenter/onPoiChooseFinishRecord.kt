/*
 * Records a POI picked on the search page: a history entry is saved for any non-start search type,
 * and a common address is added when the search type is one of the collected types. Both
 * repository calls suspend. After a successful add, the home page address is reloaded so the list
 * shows the new entry.
 */
package com.cytavel.hitch.business.main.passenger.presenter

import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.middle.poi_bundle.bizsupport.DefaultPoiChangerListener
import com.cytavel.middle.poi_bundle.manager.model.repo.HitchRepo
import com.cytavel.middle.poi_bundle.searchaddress.model.HistoryDestinationInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.HistoryDestinationLocation
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.vehicle.ext.toDoubleOrDefault

/**
 * 记录历史搜索地址，以及常用地址
 */
internal suspend fun HitchPassengerMainNewPresenterImpl.onPoiChooseFinishRecord(
    searchType: Int,
    businessName: String,
    searchResultItem: SearchResultItem?
) {
    // A null item still yields an entry with default fields, which is not saved to
    // history.
    val historyInfo = HistoryDestinationInfo().apply {
        searchResultItem?.let { item ->
            this.adcode = item.adCode
            this.address = item.address
            this.city = item.cityName
            this.citycode = item.cityCode
            this.distance = item.distance
            this.name = item.name
            this.type = item.type
            this.uid = item.poiId
            this.location = HistoryDestinationLocation().apply {
                // An empty lat or lng string becomes 0.0 without being parsed.
                latitude = if (item.lat.isEmpty()) 0.0 else item.lat.toDoubleOrDefault(0.0)
                longitude = if (item.lng.isEmpty()) 0.0 else item.lng.toDoubleOrDefault(0.0)
            }
        }
    }
    // 记录历史搜索地址
    if (SearchType.START.type != searchType && searchResultItem != null) {
        // Picks for the start point are never written to destination history.
        val historyList = arrayListOf(historyInfo)
        HitchRepo.setHistoryDestination(historyList, businessName)
    }

    // This check also smart-casts searchResultItem to non-null for the code below.
    if (!(searchType in DefaultPoiChangerListener.getCommonAddrCollectSearchTypes() && searchResultItem != null))
        return
    // HOME maps to 1, COMPANY to 2, and any other collected search type to 4.
    val addrType = if (searchType == SearchType.HOME.type) 1
    else if (searchType == SearchType.COMPANY.type) 2
    else 4

    val poiCommonAddress = PoiCommonAddressInfo().apply {
        lon = searchResultItem.lng
        lat = searchResultItem.lat
        cityCode = searchResultItem.cityCode
        adCode = searchResultItem.adCode
        shortAddr = searchResultItem.name
        longAddr = searchResultItem.address
        // The same POI id is set as both the entry id and its poiId.
        id = searchResultItem.poiId
        poiId = searchResultItem.poiId
    }
    // Nothing is refreshed when the add fails.
    val response = HitchRepo.addCommonAddress(addrType, poiCommonAddress)
    if (response.isSuccess) {
        // 刷新常用地址列表
        getHomePageAddress()
    }
}

/*
 * Handles the end of a POI pick by launching work in the supplied coroutine scope. That work
 * records the chosen place as a history destination and, for home or company searches, saves it as
 * a common address. The searchType fixed at construction decides which of these steps run. The
 * callback registered through setCallback fires only after a common-address save reports success.
 */
package com.cytavel.middle.poi_bundle.bizsupport

import com.cytavel.middle.poi_bundle.manager.model.repo.HitchRepo
import com.cytavel.middle.poi_bundle.search.model.PoiChangerListener
import com.cytavel.middle.poi_bundle.searchaddress.model.HistoryDestinationInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.HistoryDestinationLocation
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.utils.PoiAddressManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DefaultPoiChangerListener(
        private val searchType: Int,
        private val coroutine: CoroutineScope
) : PoiChangerListener {
    /**
     * Stays null until setCallback is called, and the safe call below then skips notification.
     */
    private var callback: (() -> Unit)? = null

    // Invoked after a common address (home/company) has been saved successfully
    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun onPoiItemClick(searchResultItem: SearchResultItem?): Boolean {
        // Always returns false and takes no other action on a click.
        return false
    }

    override fun onPoiChooseFinish(searchResultItem: SearchResultItem?, businessName: String?) {
        // Work runs in the caller's scope, so cancelling that scope can stop the writes before
        // they finish.
        coroutine.launch {
            val info = HistoryDestinationInfo()
            searchResultItem?.let {
                info.apply {
                    adcode = it.adCode
                    address = it.address
                    city = it.cityName
                    citycode = it.cityCode
                    distance = it.distance
                    name = it.name
                    type = it.type
                    uid = it.poiId
                }
                val hisLoc = HistoryDestinationLocation()
                // Coordinates arrive as text, and unparseable values fall back to zero: lat "abc"
                // gives 0.0.
                hisLoc.latitude = it.lat.toDoubleOrNull() ?: .0
                hisLoc.longitude = it.lng.toDoubleOrNull() ?: .0
                info.location = hisLoc
            }

            // Every search type except START writes history, and the history write happens before
            // the common-address step.
            if (SearchType.START.type != searchType) {
                val data = arrayListOf(info)
                HitchRepo.setHistoryDestination(data, businessName)
            }
            if (getCommonAddrCollectSearchTypes().contains(searchType)) {
                // A null item ends the coroutine here, after the history write above has already
                // run.
                val poi = searchResultItem ?: return@launch
                val common = PoiCommonAddressInfo()
                common.apply {
                    lon = poi.lng
                    lat = poi.lat
                    cityCode = poi.cityCode
                    adCode = poi.adCode
                    shortAddr = poi.name
                    longAddr = poi.address
                    id = poi.poiId
                    // Both id and poiId receive the same POI id.
                    poiId = poi.poiId
                }
                val isSuccess = PoiAddressManager().setCommonAddress(searchTypeOf(searchType), common)
                if (isSuccess) {
                    callback?.invoke()
                }
            }
        }
    }

    companion object {
        /**
         * The set is built on first access and then reused for every later call.
         */
        private val commonAddrCollectSearchTypes =
                lazy { setOf(SearchType.HOME.type, SearchType.COMPANY.type) }

        fun getCommonAddrCollectSearchTypes() = commonAddrCollectSearchTypes.value

        /**
         * Any value other than HOME, COMPANY or STAR_ADDRESS falls back to HOME; for example,
         * START's type maps to HOME.
         */
        fun searchTypeOf(searchType: Int): SearchType {
            return when (searchType) {
                SearchType.HOME.type -> SearchType.HOME
                SearchType.COMPANY.type -> SearchType.COMPANY
                SearchType.STAR_ADDRESS.type -> SearchType.STAR_ADDRESS
                else -> SearchType.HOME
            }
        }
    }
}

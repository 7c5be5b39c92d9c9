package com.cytavel.hitch.business.main.driver.v2.viewmodel

import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.model.driver.HitchDriverPickOrderCountRequest
import com.cytavel.hitch.business.model.driver.entity.HitchDriverCityCountyFilterSelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterCitySelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterSelectEntity
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.utils.getCurrentAdCode
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.hitchplatform.utils.allPoolingTypes
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class HitchDriverFilterViewModel : MVIAndroidViewModel() {

    companion object {
        /**
         * 默认筛选：0
         * 已选择筛选：1
         */
        const val TYPE_DEFAULT = 0
        const val TYPE_SELECTED = 1
    }


    // 维护Driver上一次选择的筛选条件状态
    var cityFilterSelects: MutableList<HitchDriverFilterSelectEntity> = mutableListOf()

    var countySelectedEntities = mutableListOf<HitchDriverFilterSelectEntity>()

    var districtSelects: List<HitchDriverCityCountyFilterSelectEntity> = mutableListOf()


    //查询运力池结果时使用
    var cityPageIndex = 1
    var intercityPageIndex = 1
    /**
     * Selects which request getMatchDataNum builds: 1 for city, 2 for intercity.
     */
    var allFilterType = 1
    private var allEntities: List<HitchDriverFilterAllEntity> = listOf()
    private var allCityEntities: List<HitchDriverFilterAllEntity> = listOf()
    private var filterJob: Job? = null

    // 获取当前筛选条件下匹配的订单数量，新的查询会取消上一次未完成的查询
    private suspend fun getMatchDataNum(
        citySelectFilters: List<HitchFilterFineScreenItemInfo>?,
        intercitySelectFilters: List<HitchFilterFineScreenItemInfo>?,
        selectCityFilters: List<HitchDriverFilterCitySelectEntity>?,
        selectCityCountyFilters: List<HitchFilterDistrictAndCountyItemInfo>?,
        selectDestinationFilters: List<HitchFilterDestItemInfo>?
    ): Int = suspendCancellableCoroutine { continuation ->
        Logger.debug("Miyagi_Filter", "开始获取匹配数量：" + Thread.currentThread().name)
        // Starting a new count cancels the previous job, so only the latest filter selection
        // reaches the request.
        filterJob?.cancel()
        // Launched in viewModelScope, so cancelling the calling coroutine does not stop this
        // request.
        filterJob = viewModelScope.launch {
            Logger.debug("Miyagi_Filter", "正在获取匹配数量：" + Thread.currentThread().name)
            showFilterLoading()
            var request2Param: RequestType2Param? = null
            var request3Param: RequestType3Param? = null
            var typeNums: Int = -1
            var defaultCount: Int? = 0
            var pageIndex = -1
            val lon = LocationManager.getInstance().latLng.longitude.toString()
            val lat = LocationManager.getInstance().latLng.latitude.toString()
            // 1 builds a type 2 request with city filters, and 2 builds a type 3 request with
            // intercity filters. Any other value leaves both params null, with pageIndex and
            // typeNums at -1.
            when (allFilterType) {
                1 -> {
                    // This may be null when there is no UI state yet, and the count then ends at 0
                    // unless the response has a total.
                    defaultCount = uiState.value?.cityOrderNum
                    pageIndex = cityPageIndex
                    typeNums = 2
                    request2Param = RequestType2Param().apply {

                        this.lon = lon
                        this.lat = lat
                        val arrayList = ArrayList<Filters>()
                        // A null argument falls back to the last saved selection. An empty list
                        // sends no filters at all.
                        if (citySelectFilters == null) {
                            cityFilterSelects.forEach {
                                arrayList.add(
                                    Filters(
                                        it.filterType ?: "",
                                        it.id?.toIntOrNull() ?: 0,
                                        it.selectStartTime ?: "",
                                        it.selectEndTime ?: ""
                                    )
                                )
                            }
                        } else {
                            citySelectFilters.forEach {
                                arrayList.add(
                                    Filters(
                                        it.filterType ?: "",
                                        it.id?.toIntOrNull() ?: 0,
                                        it.range?.selectStartTime ?: "",
                                        it.range?.selectEndTime ?: ""
                                    )
                                )
                            }
                        }

                        filters = arrayList

                        val adCodes = ArrayList<String>()
                        val names = ArrayList<String>()
                        (selectDestinationFilters?.toMutableList() ?: destSelects).forEach {
                            // Type 1 entries add their adCode and all others add their poiName.
                            // Null values are skipped, and repeats are dropped while first-seen
                            // order is kept.
                            if (it.type == 1) {
                                it.adCode?.let { adCode ->
                                    if (!adCodes.contains(adCode)) {
                                        adCodes.add(adCode)
                                    }
                                }
                            } else {
                                it.poiName?.let { name ->
                                    if (!names.contains(name)) {
                                        names.add(name)
                                    }
                                }
                            }
                        }

                        endAdCodeList = adCodes
                        endPoiNameList = names
                    }
                }

                2 -> {
                    defaultCount = uiState.value?.intercityOrderNum
                    pageIndex = intercityPageIndex
                    typeNums = 3
                    request3Param = RequestType3Param().apply {
                        this.lon = lon
                        this.lat = lat

                        val cityList = ArrayList<String>()
                        // A null argument falls back to citySelects. City codes are sent in order
                        // without removing repeats.
                        val destSelectCities = selectCityFilters?.toMutableList() ?: citySelects
                        for (city in destSelectCities) {
                            cityList.add(city.cityCode)
                        }
                        endCityCodeList = cityList

                        // The start area comes from the current location helpers, not from any
                        // filter.
                        adCode = getCurrentAdCode()
                        cityCode = getCurrentCityCode()

                        val adCodeList = ArrayList<String>()
                        // Entries with an empty adCode are skipped. Repeats are not removed.
                        if (selectCityCountyFilters == null) {
                            districtSelects.forEach {
                                if (it.adCode.isNotEmpty()) {
                                    adCodeList.add(it.adCode)
                                }
                            }
                        } else {
                            selectCityCountyFilters.forEach {
                                if (it.adCode.isNotEmpty()) {
                                    adCodeList.add(it.adCode)
                                }
                            }
                        }
                        endAdCodeList = adCodeList


                        val arrayList = ArrayList<Filters>()
                        // A null argument falls back to countySelectedEntities, and an empty list
                        // sends no filters.
                        if (intercitySelectFilters == null) {
                            countySelectedEntities.forEach {
                                arrayList.add(
                                    Filters(
                                        it.filterType ?: "",
                                        it.id?.toIntOrNull() ?: 0,
                                        it.selectStartTime ?: "",
                                        it.selectEndTime ?: ""
                                    )
                                )
                            }
                        } else {
                            intercitySelectFilters.forEach {
                                arrayList.add(
                                    Filters(
                                        it.filterType ?: "",
                                        it.id?.toIntOrNull() ?: 0,
                                        it.range?.selectStartTime ?: "",
                                        it.range?.selectEndTime ?: ""
                                    )
                                )
                            }
                        }
                        filters = arrayList
                    }

                }
            }


            val orderCountResponse = HitchDriverRepo.getPickOrderCount(
                HitchDriverPickOrderCountRequest(
                    pageIndex, typeNums, null, request2Param, request3Param, 0, allPoolingTypes(), 1, 10
                )
            )


            // The loading indicator is hidden before the caller is resumed with the count.
            hideFilterLoading()
            // The request runs in viewModelScope rather than in the caller's coroutine, so the
            // caller may have been cancelled by now. Resume only while it is still waiting.
            if (continuation.isActive) {
                // The count falls back from the server total to the count already in the UI state,
                // then to 0. For example, a response with no data while cityOrderNum is 12 yields
                // 12.
                continuation.resume(orderCountResponse.data?.totalCount ?: defaultCount ?: 0) { }
            }
            Logger.debug("Miyagi_Filter", "结束获取匹配数量：" + Thread.currentThread().name)
        }
    }
}

package com.cytavel.hitch.business.main.driver.v2.viewmodel

import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedCityData
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverHomeUIState
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterBarInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterCityCountyInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterInterCityItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterSortInfo
import com.cytavel.hitch.business.model.driver.entity.HitchDriverCityCountyFilterSelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllItemEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterCitySelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterSelectEntity
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.publicbundle.logger.Logger
import kotlin.Pair
import kotlinx.coroutines.Job

private const val TAG = "Miyagi_Filter"

/**
 * Holds the filter bars, sort lists and selection lists for both the city and the intercity tabs,
 * and rebuilds UI state from them.
 */
class HitchDriverFilterViewModel : MVIAndroidViewModel() {

    private var acrossCity: DriverDiscoverAcrossCity? = null
    private var inCity: DriverDiscoverInCity? = null
    private var cityFilterJob: Job? = null
    private var filterJob: Job? = null
    private var destFilterJob: Job? = null
    private var cityCountyLoadJob: Job? = null
    /**
     * Page indices start at 1, and resetFilterState puts both back to 1.
     */
    private var cityPageIndex = 1
    private var intercityPageIndex = 1
    private var allCityEntities = emptyList<HitchDriverFilterAllEntity>()
    private var cityFilterSelects = mutableListOf<HitchDriverFilterSelectEntity>()
    private var allEntities = emptyList<HitchDriverFilterAllEntity>()
    private var countySelectedEntities = mutableListOf<HitchDriverFilterSelectEntity>()
    private var allItemEntities = emptyList<HitchDriverFilterAllItemEntity>()
    private var intercityAllItems = emptyList<HitchDriverFilterAllItemEntity>()
    private var citySelectEntities = mutableListOf<HitchDriverFilterCitySelectEntity>()
    private var cityCountySelectEntities = mutableListOf<HitchDriverCityCountyFilterSelectEntity>()
    private var destItemList = mutableListOf<HitchFilterDestItemInfo>()
    private var lastSelectedCity: DriverLastSelectedCityData? = null

    companion object

    private fun hideCityFilterContent() {
        val oldInfo = uiState.value ?: return
        val currentFilterBar = oldInfo.cityFilterBarInfoState.firstOrNull { it.currentClickFilter }
        // The hide event fires only when a bar is open and has a type. The bar states below are
        // cleared either way.
        if (currentFilterBar != null && currentFilterBar.type != null) {
            currentFilterBar.type?.let {
                submitSingleEvent(
                    HitchDriverHomeUISingleEvent.HideCityFilterContent(it)
                )
            }
        }
        // Closes every city bar, not only the one that was open.
        val cityFilterBarInfoState = oldInfo.cityFilterBarInfoState.map { it.copy(currentClickFilter = false) }
        val uiState = oldInfo.copy(
            cityFilterBarInfoState = cityFilterBarInfoState
        )
        setUiState(uiState)
    }

    private fun buildCitySelectedText(cityInfoList: List<HitchFilterDistrictAndCountyInfo>): String? {
        val tags = mutableListOf<String>()
        cityInfoList.forEach outer@{ item ->
            item.districtAndCounties?.forEach inner@{ county ->
                if (county.selected) {
                    // The "all" entry has an empty adCode, so it is shown with its city name
                    val text = if (county.adCode.isEmpty()) {
                        "${county.cityName} ${county.adName}"
                    } else {
                        county.adName
                    }
                    tags.add(text)
                }
            }
        }
        // Returns null when nothing is selected. For example, tags "Foo 全部" and "Bar" give "已选：Foo
        // 全部、Bar".
        return if (tags.isEmpty()) null else "已选：${tags.joinToString("、")}"
    }

    private fun hideIntercityFilterContent() {
        val oldInfo = uiState.value ?: return
        val currentFilterBar =
            oldInfo.intercityFilterBarInfoState.firstOrNull { it.currentClickFilter }
        // The hide event fires only when a bar is open and has a type. The intercity bar states
        // are cleared either way.
        if (currentFilterBar != null && currentFilterBar.type != null) {
            currentFilterBar.type?.let {
                submitSingleEvent(
                    HitchDriverHomeUISingleEvent.HideIntercityFilterContent(it)
                )
            }
        }
        val uiState = oldInfo.copy(
            intercityFilterBarInfoState = oldInfo.intercityFilterBarInfoState.map { it.copy(currentClickFilter = false) }
        )
        setUiState(uiState)
    }

    private fun buildIntercitySelectedText(destInfoList: List<HitchFilterInterCityItemInfo>): String? {
        val tags = mutableListOf<String>()
        destInfoList.forEach {
            if (it.city?.selected == true) {
                // Cities without a name are skipped. A repeated name is kept once, in first-seen
                // order.
                val name = it.city?.cityName ?: return@forEach
                if (!tags.contains(name)) {
                    tags.add(name)
                }
            }
        }
        return if (tags.isEmpty()) null else "已选：${tags.joinToString("、")}"
    }

    private fun initQuickScreen() {
        val info = uiState.value
        Logger.log(TAG, "initQuickScreen-改变之前info: $info")
        setSelectedTabIndex(2)
        setSelectedTabIndex(3)
    }

    private fun resetFilterState() {
        // The selection lists are cleared before the fine-screen lists are built below, so those
        // lists come out with no selections.
        cityPageIndex = 1
        intercityPageIndex = 1
        cityFilterSelects = mutableListOf()
        countySelectedEntities = mutableListOf()
        citySelectEntities = mutableListOf()
        cityCountySelectEntities = mutableListOf()
        destItemList = mutableListOf()
        lastSelectedCity = null
        // Falls back to a default state when none exists yet, so the reset always publishes a
        // state.
        val oldInfo = uiState.value ?: HitchDriverHomeUIState()
        val uiState = oldInfo.copy(
            cityFilterBarInfoState = createIntercityBarList(),
            intercityFilterBarInfoState = createCityBarList(),
            citySortListState = createSortList(),
            intercitySortListState = createSortList(),
            cityFineScreenListState = buildFilterAllInfo(allItemEntities, cityFilterSelects),
            intercityFineScreenListState = buildFilterAllInfo(
                intercityAllItems,
                countySelectedEntities
            ),
            plusIndex = 0,
            minusIndex = 0
        )
        setUiState(uiState)
    }

    private fun hideAllFilterContent() {
        val oldInfo = uiState.value ?: return
        // Both tabs' bars are closed together. The single generic hide event below does not depend
        // on which bar was open.
        val cityFilterBarInfoState = oldInfo.cityFilterBarInfoState.map { it.copy(currentClickFilter = false) }
        val intercityFilterBarInfoState = oldInfo.intercityFilterBarInfoState.map { it.copy(currentClickFilter = false) }
        val uiState = oldInfo.copy(
            cityFilterBarInfoState = cityFilterBarInfoState,
            intercityFilterBarInfoState = intercityFilterBarInfoState
        )
        setUiState(uiState)
        submitSingleEvent(HitchDriverHomeUISingleEvent.HideFilterContent)
    }

    /**
     * List order is display order. The sortId values run 1, 4, 3, 2 rather than ascending, and all
     * entries start unselected.
     */
    private fun createSortList(): ArrayList<HitchFilterSortInfo> {
        val list = arrayListOf<HitchFilterSortInfo>()
        list.add(
            HitchFilterSortInfo(
                sortId = 1,
                content = "智能排序",
                selected = false
            )
        )
        list.add(
            HitchFilterSortInfo(
                sortId = 4,
                content = "价格最高",
                selected = false
            )
        )
        list.add(
            HitchFilterSortInfo(
                sortId = 3,
                content = "距我最近",
                selected = false
            )
        )
        list.add(
            HitchFilterSortInfo(
                sortId = 2,
                content = "时间最早",
                selected = false
            )
        )
        return list
    }

    /**
     * Type values are shared across both bars: 1 is sort and 5 is filter in each. This bar also
     * has 3 (city) and 4 (district/county).
     */
    private fun createCityBarList(): ArrayList<HitchFilterBarInfo> {
        val info = arrayListOf<HitchFilterBarInfo>()
        info.add(
            HitchFilterBarInfo(
                type = 1,
                text = "智能排序",
                isUpdateNeeded = false,
                currentClickFilter = false
            )
        )
        info.add(
            HitchFilterBarInfo(
                type = 3,
                text = "城市",
                isUpdateNeeded = false,
                currentClickFilter = false
            )
        )
        info.add(
            HitchFilterBarInfo(
                type = 4,
                text = "区/县",
                isUpdateNeeded = false,
                currentClickFilter = false
            )
        )
        info.add(
            HitchFilterBarInfo(
                type = 5,
                text = "筛选",
                isUpdateNeeded = false,
                currentClickFilter = false
            )
        )
        return info
    }

    /**
     * The intercity bar uses type 2 (destination) in place of the city and district/county bars.
     */
    private fun createIntercityBarList(): ArrayList<HitchFilterBarInfo> {
        val info = arrayListOf<HitchFilterBarInfo>()
        info.add(
            HitchFilterBarInfo(
                type = 1,
                text = "智能排序",
                isUpdateNeeded = false,
                currentClickFilter = false
            )
        )
        info.add(
            HitchFilterBarInfo(
                type = 2,
                text = "目的地",
                isUpdateNeeded = false,
                currentClickFilter = false
            )
        )
        info.add(
            HitchFilterBarInfo(
                type = 5,
                text = "筛选",
                isUpdateNeeded = false,
                currentClickFilter = false
            )
        )
        return info
    }

    private fun buildCityCountyInfo(): Pair<HitchFilterCityCountyInfo, MutableList<HitchDriverCityCountyFilterSelectEntity>> {
        val tempCountySelects = mutableListOf<HitchDriverCityCountyFilterSelectEntity>()
        var cityInfoList = listOf<HitchFilterDistrictAndCountyInfo>()
        acrossCity?.citywidePassengers?.forEach {
            val matchCity = citySelects.firstOrNull { item ->
                item.cityCode == it.cityCode
            }
            // Only cities whose cityCode appears in citySelects get a block. City order follows
            // citywidePassengers.
            if (matchCity != null) {
                val districtInfoList = arrayListOf<HitchFilterDistrictAndCountyItemInfo>()
                // Each city block starts with a "全部" entry that has an empty adCode and carries
                // the city total. buildCitySelectedText relies on that empty adCode.
                districtInfoList.add(
                    HitchFilterDistrictAndCountyItemInfo(
                        number = it.total,
                        adCode = "",
                        adName = "全部",
                        cityCode = it.cityCode,
                        cityName = it.cityName
                    )
                )
                it.itemList?.forEach { thirdItem ->
                    districtInfoList.add(
                        HitchFilterDistrictAndCountyItemInfo(
                            number = thirdItem.count,
                            adCode = thirdItem.adCode,
                            adName = thirdItem.adName,
                            cityCode = it.cityCode,
                            cityName = it.cityName
                        )
                    )
                }
                val item = HitchFilterDistrictAndCountyInfo(
                    cityName = it.cityName,
                    cityCode = it.cityCode,
                    districtAndCounties = districtInfoList
                )
                cityInfoList = cityInfoList.plus(item)
            }
        }
        // Selection marks are applied only when cityCountySelectEntities has entries. Otherwise
        // counties keep their default selected value and the returned select list stays empty.
        if (cityCountySelectEntities.isNotEmpty()) {
            val buildInfoList = mutableListOf<HitchFilterDistrictAndCountyInfo>()
            cityInfoList.forEach {
                // A county counts as selected only when an entry in districtSelects matches both
                // its cityCode and its adCode. The "全部" entry therefore matches an entry whose
                // adCode is empty.
                val districtAndCounties = it.districtAndCounties?.map { county ->
                    val match = districtSelects.firstOrNull { selectItem ->
                        selectItem.cityCode == county.cityCode && selectItem.adCode == county.adCode
                    }
                    if (match != null) {
                        // Only matched entries are collected, so the returned list drops
                        // selections that no longer appear among the current districts.
                        tempCountySelects.add(match)
                    }
                    county.copy(
                        selected = match != null
                    )
                }
                val item = it.copy(
                    districtAndCounties = districtAndCounties
                )
                buildInfoList.add(item)
            }
            cityInfoList = buildInfoList.toMutableList()
        }
        val buildInfo = HitchFilterCityCountyInfo(
            selectedText = buildCitySelectedText(cityInfoList),
            districtInfo = cityInfoList
        )
        // Returns the display info first, then the selections that matched current data.
        return Pair(buildInfo, tempCountySelects)
    }

}

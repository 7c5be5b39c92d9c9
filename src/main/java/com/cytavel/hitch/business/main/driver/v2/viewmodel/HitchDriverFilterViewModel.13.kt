package com.cytavel.hitch.business.main.driver.v2.viewmodel

import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverHomeUIState
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestinationInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterInterCityInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterInterCityItemInfo
import com.cytavel.hitch.business.model.driver.entity.HitchDriverCityCountyFilterSelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllItemEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterCitySelectEntity
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.Job

/**
 * Holds the in-city and intercity filter selections and turns inCity / acrossCity data into filter
 * panel state, dispatching each HitchDriverHomeUIAction to its handler.
 */
internal class HitchDriverFilterViewModel : MVIAndroidViewModel<HitchDriverHomeUIAction, HitchDriverHomeUIState, UISingleEvent>() {
    /**
     * Passed with MatchDataByFilter when destination selections are pruned.
     */
    var allFilterType: Int = 1

    private var cityPageIndex: Int = 1

    private var intercityPageIndex: Int = 1

    private var cityFilterAllEntities: List<HitchDriverFilterAllEntity> = emptyList()

    private var intercityFilterAllEntities: List<HitchDriverFilterAllEntity> = emptyList()

    private var allItemEntities: List<HitchDriverFilterAllItemEntity> = emptyList()

    private var intercityAllItems: List<HitchDriverFilterAllItemEntity> = emptyList()

    // 城际已选择的城市列表
    private var citySelectEntities: MutableList<HitchDriverFilterCitySelectEntity> = mutableListOf()

    // 城际已选择的区县列表
    private var cityCountySelectEntities: MutableList<HitchDriverCityCountyFilterSelectEntity> =
        mutableListOf()

    // 已选择的目的地信息
    private var destItemList: MutableList<HitchFilterDestItemInfo> = mutableListOf()

    private var filterJob: Job? = null

    private var loadJob: Job? = null

    private var inCity: DriverDiscoverInCity? = null // 城内数据

    private var acrossCity: DriverDiscoverAcrossCity? = null // 城外数据

    /**
     * 构建城际筛选数据源
     */
    private fun buildInterCityFilter(): Pair<HitchFilterInterCityInfo, List<HitchDriverFilterCitySelectEntity>> {
        // Recommended cities (type 1, all titled "推荐") are added before the alphabetical ones
        // (type 2). A city may therefore appear in both.
        var cityList = mutableListOf<HitchFilterInterCityItemInfo>()
        // 1、推荐城市列表
        acrossCity?.recommendCity?.forEach {
            cityList.add(
                HitchFilterInterCityItemInfo(
                    type = 1, title = "推荐", city = HitchFilterDistrictAndCountyItemInfo(
                        selected = false,
                        amount = it.total,
                        cityName = it.cityName,
                        cityCode = it.cityCode,
                        trafficPool = it.type
                    )
                )
            )
        }
        acrossCity?.citywidePassengers?.forEach {
            // Cities are grouped by the first letter of citySpell, upper-cased, so "beijing" gives
            // "B". An empty spell falls under "其他".
            val groupName = it.citySpell.firstOrNull()?.toString()?.uppercase() ?: "其他"
            cityList.add(
                HitchFilterInterCityItemInfo(
                    type = 2, title = groupName, city = HitchFilterDistrictAndCountyItemInfo(
                        selected = false,
                        amount = it.total,
                        cityName = it.cityName,
                        cityCode = it.cityCode,
                        citySpell = it.citySpell
                    )
                )
            )
        }
        val selects = mutableListOf<HitchDriverFilterCitySelectEntity>()
        if (citySelectEntities.isNotEmpty()) {
            // Each row is marked selected when its cityCode matches a stored selection. Stored
            // selections with no matching row are left out of the returned list, but
            // citySelectEntities itself is not changed here.
            cityList = cityList.map { groupInfo ->
                val select = getCitySelects().firstOrNull { it.cityCode == groupInfo.city?.cityCode }
                if (select != null) {
                    // A city listed under both recommended and alphabetical rows is still added to
                    // the result only once, keyed by cityCode.
                    if (selects.firstOrNull { it.cityCode == select.cityCode } == null) {
                        selects.add(
                            HitchDriverFilterCitySelectEntity(
                                groupInfo.city?.cityName ?: "",
                                groupInfo.city?.cityCode ?: ""
                            )
                        )
                    }
                    groupInfo.copy(city = groupInfo.city?.copy(selected = true))
                } else {
                    groupInfo
                }
            }.toMutableList()
        }
        // The summary is null when nothing matched. Otherwise the names are joined with "、" after
        // the "已选：" prefix.
        val selectText = if (selects.isEmpty()) {
            null
        } else {
            "已选：${selects.map { it.cityName }.joinToString("、")}"
        }
        // The second element holds only the selections that exist in the current city list, in
        // list order.
        return HitchFilterInterCityInfo(selectText, cityList) to selects
    }

    /**
     * 构建城内目的地筛选数据源
     */
    private fun buildDestinationFilter(): HitchFilterDestinationInfo {
        var destGroups = mutableListOf<HitchFilterDestInfo>()
        // 1、推荐目的地
        val selectedList = mutableListOf<HitchFilterDestItemInfo>()
        // One title per matched item, so a place matched in several groups adds its title more
        // than once even though selectedList keeps it once.
        val selectedTitle = mutableListOf<String>()
        inCity?.hotPassengers?.let { destinationGroup ->
            val itemList = mutableListOf<HitchFilterDestItemInfo>()
            destinationGroup.itemList?.forEach {
                itemList.add(
                    HitchFilterDestItemInfo(
                        groupType = 0,
                        amount = it.count,
                        poiName = it.poiName,
                        registerName = it.adName,
                        adCode = it.adCode
                    )
                )
            }
            if (itemList.isNotEmpty()) {
                destGroups.add(
                    HitchFilterDestInfo(
                        groupType = 0,
                        title = "推荐",
                        itemList = itemList,
                        isExpand = true
                    )
                )
            }
        }

        // 2、机场车站
        inCity?.transportationPassengers?.let { destinationGroup ->
            val itemList = mutableListOf<HitchFilterDestItemInfo>()
            destinationGroup.itemList?.forEach {
                itemList.add(HitchFilterDestItemInfo(amount = it.count, poiName = it.poiName, groupType = 1))
            }
            if (itemList.isNotEmpty()) {
                destGroups.add(
                    HitchFilterDestInfo(
                        groupType = 1,
                        title = "机场车站",
                        itemList = itemList,
                        isExpand = destGroups.size == 0,
                        rowCount = if (destGroups.size == 1) 2 else 0
                    )
                )
            }
        }

        // 3、热门景点
        inCity?.scenePassengers?.let { destinationGroup ->
            val itemList = mutableListOf<HitchFilterDestItemInfo>()
            destinationGroup.itemList?.forEach {
                itemList.add(HitchFilterDestItemInfo(amount = it.count, poiName = it.poiName, groupType = 2))
            }
            if (itemList.isNotEmpty()) {
                destGroups.add(
                    HitchFilterDestInfo(
                        groupType = 2,
                        title = "热门景点",
                        itemList = itemList,
                        isExpand = destGroups.size == 0,
                        rowCount = if (destGroups.size == 1) 2 else 0
                    )
                )
            }
        }
        // 4、周边热门
        inCity?.let {
            it.nearbyPassengers?.forEach { hotPassengers ->
                var itemList = mutableListOf<HitchFilterDestItemInfo>()
                hotPassengers.itemList?.forEach { item ->
                    itemList.add(
                        HitchFilterDestItemInfo(
                            amount = item.count,
                            poiName = item.poiName,
                            groupType = 3,
                            registerName = hotPassengers.adName,
                            adCode = hotPassengers.adCode
                        )
                    )
                }
                if (itemList.isNotEmpty()) {
                    // The "全部" row goes at index 0 and carries the sum of the item counts. Counts
                    // 3 and 5 give 8. It is added only when the district has at least one item.
                    itemList.add(
                        0,
                        HitchFilterDestItemInfo(
                            groupType = 3,
                            type = 1,
                            amount = hotPassengers.itemList?.sumOf { s -> s.count } ?: 0,
                            poiName = "全部",
                            registerName = hotPassengers.adName,
                            adCode = hotPassengers.adCode
                        )
                    )
                    destGroups.add(
                        HitchFilterDestInfo(
                            groupType = 3,
                            title = hotPassengers.adName,
                            itemList = itemList,
                            isExpand = destGroups.size == 0,
                            rowCount = if (destGroups.size == 1) 2 else 0
                        )
                    )
                }
            }
        }

        // With no stored destinations the marking pass is skipped, so no group gets a
        // selectedCount and selectedList stays empty.
        if (destItemList.isNotEmpty()) {
            destGroups = destGroups.map { destGroup ->
                val items = destGroup.itemList.map { destItem ->
                    var entity = destItem
                    val select = getDestSelects().firstOrNull {
                        destItem.poiName == it.poiName && destItem.groupType == it.groupType && destItem.adCode == it.adCode
                    }
                    if (select != null) {
                        // Ordinary items are deduplicated by poiName and adCode, because the same
                        // place can sit in several groups and would otherwise be counted twice.
                        // "全部" rows (type 1) are added every time they match, since each stands
                        // for a whole district.
                        if (destItem.type != 1) {
                            // 去重
                            if (selectedList.firstOrNull { selected -> selected.poiName == destItem.poiName && selected.adCode == destItem.adCode } == null) {
                                selectedList.add(destItem)
                            }
                        } else {
                            selectedList.add(destItem)
                        }
                        // A "全部" row is labelled with its group title (the district name), falling
                        // back to poiName. Any other row uses poiName. The `!!` requires one of
                        // the two to be non-null.
                        val title = if (destItem.type == 1) {
                            destGroup.title
                        } else {
                            null
                        } ?: destItem.poiName
                        selectedTitle.add(title!!)
                        entity = destItem.copy(selected = true)
                    }
                    entity
                }
                // A group is copied only when at least one item is selected. Otherwise the
                // original object is returned and its selectedCount is left as it was.
                val selectCount = items.filter { it.selected }.let {
                    if (it.isEmpty()) {
                        destGroup
                    } else {
                        destGroup.copy(
                            itemList = items,
                            selectedCount = it.size,
                        )
                    }
                }
                selectCount
            }.toMutableList()
        }
        // Stored selections that no longer match any item are dropped here, and the list is
        // re-matched. Only the count is compared: two stored selections gone and two new
        // duplicates counted would leave the list unchanged. When nothing was stored, both sizes
        // are zero and no event is sent.
        if (selectedList.size != destItemList.size) {
            destItemList = selectedList
            submitSingleEvent(HitchDriverHomeUISingleEvent.MatchDataByFilter(allFilterType))
        }
        val selectedText = if (selectedTitle.isEmpty()) {
            null
        } else {
            "已选：${selectedTitle.joinToString("、")}"
        }
        val data = HitchFilterDestinationInfo(selectedText, destGroups)
        return data
    }

    private fun updateQuickScreenUi() {
        Logger.b("Miyagi_Filter", "开始更新 快筛数据UI：${Thread.currentThread().name}")
        // Nothing happens while the UI state is still null.
        getUiState().value?.let {
            // 1、刷新筛选项状态
            if (allItemEntities.isNotEmpty() && intercityAllItems.isNotEmpty()) {
                setUiState(
                    it.copy(
                        cityFineScreenItems = buildFineScreenItems(allItemEntities, getCityFilterSelects()),
                        intercityFineScreenItems = buildFineScreenItems(intercityAllItems, getIntercityFilterSelects())
                    )
                )
            } else if (allItemEntities.isNotEmpty()) {
                setUiState(
                    it.copy(
                        cityFineScreenItems = buildFineScreenItems(allItemEntities, getCityFilterSelects())
                    )
                )
            } else if (intercityAllItems.isNotEmpty()) {
                setUiState(
                    it.copy(
                        intercityFineScreenItems = buildFineScreenItems(intercityAllItems, getIntercityFilterSelects())
                    )
                )
            }
        }
    }

    override fun handleAction(action: HitchDriverHomeUIAction) {
        when (action) {
            HitchDriverHomeUIAction.InitFilterBar -> initFilterBar()// 初始化筛选栏
            is HitchDriverHomeUIAction.CityFilterBarClick -> handleCityFilterBarClick(action)
            is HitchDriverHomeUIAction.IntercityFilterBarClick -> {
                handleIntercityFilterBarClick(action)
            }

            is HitchDriverHomeUIAction.ChangeFilterRange -> {
                changeFilterRange(action)
            }

            is HitchDriverHomeUIAction.CityFilterSortClick -> {
                handleCityFilterSortClick(action)
            }

            is HitchDriverHomeUIAction.IntercityFilterSortClick -> {
                handleIntercitySortClick(action)
            }

            HitchDriverHomeUIAction.CityFilterMaskClick -> {
                hideCityFilterContent()
            }

            HitchDriverHomeUIAction.IntercityFilterMaskClick -> {
                hideIntercityFilterContent()
            }

            is HitchDriverHomeUIAction.CityFilterFineScreenClick -> {
                handleCityFilterFineScreenClick(action)
            }

            is HitchDriverHomeUIAction.IntercityFilterFineScreenClick -> handleIntercityFineScreenClick(action)
            is HitchDriverHomeUIAction.FilterResetClick -> handleFilterReset(action)
            is HitchDriverHomeUIAction.FilterConfirmClick -> handleFilterConfirmClick(action)
            HitchDriverHomeUIAction.InitQuickScreen -> initQuickScreen()
            is HitchDriverHomeUIAction.CityFilterQuickScreenClick -> {
                handleCityFilterQuickScreenClick(action)
            }

            is HitchDriverHomeUIAction.IntercityFilterQuickScreenClick -> {
                handleIntercityQuickScreenClick(action)
            }
            is HitchDriverHomeUIAction.IntercityFilterCityCountyClick -> {
                handleIntercityCityCountyClick(action)
            }

            is HitchDriverHomeUIAction.IntercityFilterCityClick -> handleIntercityCityClick(action)

            is HitchDriverHomeUIAction.FilterDestGroupClick -> handleFilterDestGroupClick(action)

            is HitchDriverHomeUIAction.FilterDestItemClick -> handleFilterDestItemClick(action)

            is HitchDriverHomeUIAction.RefreshFilterTimeRange -> {
                refreshFilterTimeRange(action)
            }

            HitchDriverHomeUIAction.ResetFilter -> resetFilterState()
            HitchDriverHomeUIAction.OtherClick -> hideAllFilterContent()
        }
    }

    companion object {
        const val DEFAULT_FILTER_TYPE: Int = 0

    }
}

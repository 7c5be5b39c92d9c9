package com.cytavel.hitch.business.main.driver.v2.viewmodel

import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedCityData
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverHomeUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemRangeInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterInterCityItemInfo
import com.cytavel.hitch.business.model.driver.entity.HitchDriverCityCountyFilterSelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllItemEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterCitySelectEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterSelectEntity
import com.cytavel.hitchplatform.utils.parseColorArgb
import com.cytavel.mvi.core.MVIAndroidViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchDriverFilterViewModel: MVIAndroidViewModel() {

    companion object {
        public const val TYPE_SELECTED = 1

        const val DEFAULT_FILTER_TYPE = 0
    }

    private var acrossCity: DriverDiscoverAcrossCity? = null
    private var inCity: DriverDiscoverInCity? = null

    private var cityCountyLoadJob: Job? = null
    private var cityFilterJob: Job? = null
    private var filterJob: Job? = null
    private var destFilterJob: Job? = null
    private var allFilterType: Int = TYPE_SELECTED
    private var cityPageIndex = 1

    private var selectType = 1
    private var allCityEntities = emptyList<HitchDriverFilterAllEntity>()
    private var cityFilterSelects = mutableListOf<HitchDriverFilterSelectEntity>()
    private var allEntities = emptyList<HitchDriverFilterAllEntity>()
    private var countySelectedEntities = mutableListOf<HitchDriverFilterSelectEntity>()

    //所有类型和item
    private var allItemEntities = emptyList<HitchDriverFilterAllItemEntity>()
    private var intercityAllItems = emptyList<HitchDriverFilterAllItemEntity>()

    private var citySelectEntities: MutableList<HitchDriverFilterCitySelectEntity> = mutableListOf()
    private var cityCountySelectEntities: MutableList<HitchDriverCityCountyFilterSelectEntity> =
        mutableListOf()
    private var destItemList: MutableList<HitchFilterDestItemInfo> = mutableListOf()

    private var lastSelectedCity: DriverLastSelectedCityData? = null

    /**
     * 转筛选详情item列表
     * @param selectList 选中的数据，根据filterType和id对比，如果同时存在，则有选中
     */
    private fun buildFilterFineScreenItems(
        list: List<HitchDriverFilterAllItemEntity>,
        selectList: List<HitchDriverFilterSelectEntity>
    ): List<HitchFilterFineScreenItemInfo> {
        val items = list.map {
            // A select matches only when both filterType and id are equal, so the same id under
            // another filterType does not count. The first match wins.
            val matchedItem = selectList.find { select ->
                select.filterType == it.filterType && select.id == it.id
            }
            // The range holds the item's own bounds plus the user's chosen start and end from the
            // matched select. The chosen values stay null when the item is not selected.
            HitchFilterFineScreenItemInfo(
                it.filterType,
                it.id,
                it.name,
                matchedItem != null,
                it.isDisabled,
                HitchFilterFineScreenItemRangeInfo(
                    it.range?.startTime,
                    it.range?.endTime,
                    it.range?.departureTime,
                    it.range?.minInterval,
                    matchedItem?.selectStartTime,
                    matchedItem?.selectEndTime,
                ),
                parseColorArgb(it.defaultTextColor)
            )
        }

        return items.map {
            // Specific time points (any id other than "0") depend on the day filter. If no day is
            // selected, or the day is "0", the time point is forced unselected and disabled. For
            // example, day id "0" with time "2" selected gives selected=false, isDisabled=true.
            if (it.filterType == "paxDepartureTime" && it.id != "0") {
                //筛选项为某一个时间点，依赖日期，日期为全部情况则禁用时间点
                val dayEntity = selectList.find { select -> select.filterType == "paxDepartureDay" }
                val isClear = dayEntity == null || dayEntity.id == "0"
                it.copy(selected = it.selected && isClear, isDisabled = isClear)
            } else {
                it
            }
        }
    }

    /**
     * 同城筛选栏点击：当前已点中则收起同城内容区，否则展开
     */
    private fun handleCityFilterBarClick(cityFilterBarClick: HitchDriverHomeUIAction.CityFilterBarClick) {
        // currentClickFilter true means this bar's content is already showing, so the click hides
        // it.
        val clicked = cityFilterBarClick.filterBarInfo.currentClickFilter
        // A bar without a type sends no event.
        val type = cityFilterBarClick.filterBarInfo.type ?: return
        val event = if (clicked) {
            HitchDriverHomeUISingleEvent.HideCityFilterContent(type)
        } else {
            HitchDriverHomeUISingleEvent.ShowCityFilterContent(type)
        }
        submitSingleEvent(event)
    }

    /**
     * 跨城筛选栏点击：当前已点中则收起跨城内容区，否则展开
     */
    private fun handleIntercityFilterBarClick(intercityFilterBarClick: HitchDriverHomeUIAction.IntercityFilterBarClick) {
        val clicked = intercityFilterBarClick.filterBarInfo.currentClickFilter
        // A bar without a type sends no event.
        val type = intercityFilterBarClick.filterBarInfo.type ?: return
        val event = if (clicked) {
            HitchDriverHomeUISingleEvent.HideIntercityFilterContent(type)
        } else {
            HitchDriverHomeUISingleEvent.ShowIntercityFilterContent(type)
        }
        submitSingleEvent(event)
    }


    /**
     * 更新已选中的的Filter选项
     * @param item
     */
    private fun updateSelectedFilter(item: HitchFilterFineScreenItemInfo) {
        // When entries exist, every entry of this item's filterType is dropped first, so each
        // filterType keeps at most one entry.
        if (countySelectedEntities.isNotEmpty()) {
            countySelectedEntities =
                countySelectedEntities.filter { it.filterType != item.filterType }.toMutableList()
            //当日期改为全部的时候，取消选中的时间点
            if (!item.selected && item.filterType == "paxDepartureDay" && item.id != "0") {
                val timeEntity =
                    countySelectedEntities.firstOrNull { it.filterType == "paxDepartureTime" && it.id != "0" }
                if (timeEntity != null) {
                    getIdleObserver().remove(timeEntity)
                }
            }
            // An item that arrives already selected counts as a click that deselects it. Its type
            // was just removed, and nothing is added back.
            if (item.selected) {
                return
            }
        }

        // Reached when the list was empty, whatever the selected flag, or when the item was
        // unselected. The item is added as the new choice for its type.
        countySelectedEntities.add(HitchDriverFilterSelectEntity.convert(item))
    }

    /**
     * 根据已选中的城市，移除跨城区县已选中的数据
     * 取消选中城市，应当取消选中城市的区县选中状态
     */
    private fun pruneCityCountySelects(selects: List<HitchDriverFilterCitySelectEntity>) {
        // Keeps only county selects whose cityCode appears among the selected cities. An empty
        // selects list clears them all.
        cityCountySelectEntities = cityCountySelectEntities.filter { entity ->
            selects.find { it.cityCode == entity.cityCode } != null
        }.toMutableList()
    }

    private fun getFilterQuickScreen(acrossCity: Int) {
        // 创建协程，获取快捷筛选数据
        viewModelScope.launch {
            // Only the value 1 counts as cross-city; any other value is passed as false.
            this@HitchDriverFilterViewModel.filterQuickScreen(acrossCity == 1, this@HitchDriverFilterViewModel)
        }
    }

    /**
     * 收集所有已选中的目的地
     * @param destinationList 目的地列表（按城市分组）
     */
    private fun collectSelectedDestItems(destinationList: List<HitchFilterDestInfo>) {
        destItemList.clear()
        destinationList.forEach { destInfo ->
            destInfo.itemList.forEach { item ->
                if (item.selected) {
                    // Type 1 items are added every time, even repeats. Other types are skipped
                    // when an entry with the same poiName and adCode is already present.
                    if (item.type != 1) {
                        // 类型不为1时需要检查是否已存在
                        val isExist =
                            getDestSelects().any { it.poiName == item.poiName && it.adCode == item.adCode }
                        if (!isExist) {
                            getDestSelects().add(item)
                        }
                    } else {
                        getDestSelects().add(item)
                    }
                }
            }
        }
    }

    /**
     * 根据所有跨城城市的已选中状态生成文案
     * @param allItems 跨城筛选项
     */
    private fun buildIntercitySelectedText(allItems: List<HitchFilterInterCityItemInfo>): String {
        citySelectEntities.clear()
        var cityName: String? = null
        // Only type 2 items whose city is selected are collected. A missing name or code is stored
        // as "".
        allItems.forEach { item ->
            if (item.type == 2 && item.city?.selected == true) {
                if (cityName == null) {
                    cityName = item.city?.cityName
                }
                getCitySelects().add(
                    HitchDriverFilterCitySelectEntity(
                        cityName = item.city?.cityName ?: "",
                        cityCode = item.city?.cityCode ?: ""
                    )
                )
            }
        }

        // Exactly one entry shows that city's name, which is also the first one seen. Zero or
        // several entries fall back to "城市".
        return if (citySelectEntities.size != 1) "城市" else cityName ?: "城市"
    }


    /**
     * 根据所有选中的区县生成文案
     * @param allItems 区县数据
     */
    private fun buildCitySelectedText(allItems: List<HitchFilterDistrictAndCountyInfo>): String? {
        val districtList = mutableListOf<String>()
        allItems.forEach { item ->
            item.districtAndCounties?.forEach { districtItem ->
                if (districtItem.selected) {
                    // An empty adCode gets the city name in front. For example, cityName "A" and
                    // adName "B" give "A B".
                    districtList.add(if (districtItem.adCode.isEmpty()) "${districtItem.cityName} ${districtItem.adName}" else districtItem.adName)
                }
            }
        }
        // Returns null rather than a text when nothing is picked, so the caller can fall back to
        // its default label.
        if (districtList.isEmpty()) {
            return null
        }
        // Two picks "A" and "B" give "已选：A、B".
        return "已选：${districtList.joinToString("、")}"
    }

    /**
     * 根据所有选中的筛选项填充已选列表
     * @param allItems 数据
     */
    private fun setCityFilterSelects(allItems: List<HitchFilterFineScreenInfo>) {
        cityFilterSelects.clear()
        allItems.forEach { screenInfo ->
            screenInfo.filterItems?.forEach { item ->
                if (item.selected) {
                    getUiSingleEventChannel().add(HitchDriverFilterSelectEntity.convert(item))
                }
            }
        }
    }

    /**
     * 根据所有选中的筛选项填充已选列表
     * @param allItems 数据
     */
    private fun setCountySelectedEntities(allItems: List<HitchFilterFineScreenInfo>) {
        countySelectedEntities.clear()
        allItems.forEach { screenInfo ->
            screenInfo.filterItems?.forEach { item ->
                if (item.selected) {
                    getIdleObserver().add(HitchDriverFilterSelectEntity.convert(item))
                }
            }
        }
    }

    /**
     * 获取已选中的区县
     * @param allItems 值
     */
    private fun setCityCountySelects(allItems: List<HitchFilterDistrictAndCountyInfo>) {
        cityCountySelectEntities.clear()
        allItems.forEach { screenInfo ->
            screenInfo.districtAndCounties?.forEach { item ->
                if (item.selected) {
                    getDistrictSelects().add(HitchDriverCityCountyFilterSelectEntity.convert(item))
                }
            }
        }
    }

    /**
     * 收集所有选中的筛选项
     * @param allItems 值
     */
    private fun collectSelectedFineScreenItems(allItems: List<HitchFilterFineScreenInfo>): List<HitchFilterFineScreenItemInfo> {
        val list = mutableListOf<HitchFilterFineScreenItemInfo>()
        allItems.forEach { screenInfo ->
            screenInfo.filterItems?.forEach { item ->
                if (item.selected) {
                    list.add(item)
                }
            }
        }
        return list
    }

    private fun updateFilterTabState() {
        // Falls back to a freshly built state when none has been set yet.
        val state = uiState.value ?: buildUiState()
        val selectedTabIndex = getSelectedType()
        val intercityFilterBarInfoState = state.intercityFilterBarInfoState.map { barInfo ->
            if (barInfo.type == 3) {
                val title = lastSelectedCity?.title ?: "城市"
                barInfo.copy(
                    text = title,
                    count = if (getCitySelects().size > 1) {
                        getCitySelects().size
                    } else null,
                    isSelected = getCitySelects().isNotEmpty()
                )
            } else barInfo
        }

        setUiState(
            state.copy(
                intercityFilterBarInfoState = intercityFilterBarInfoState,
                selectedTabIndex = selectedTabIndex
            )
        )
        // Sent after the state update, so observers see the new selectedTabIndex alongside the
        // event.
        submitSingleEvent(HitchDriverHomeUISingleEvent.ShowTabByFilterRange(getSelectedType()))
    }

    /**
     * 收集所有选中的区县数据
     * @param allItems 区县数据
     */
    private fun collectSelectedDistrictItems(allItems: List<HitchFilterDistrictAndCountyInfo>): List<HitchFilterDistrictAndCountyItemInfo> {
        val list = mutableListOf<HitchFilterDistrictAndCountyItemInfo>()
        allItems.forEach { districtInfo ->
            districtInfo.districtAndCounties?.forEach { item ->
                if (item.selected) {
                    list.add(item)
                }
            }
        }
        return list
    }

}

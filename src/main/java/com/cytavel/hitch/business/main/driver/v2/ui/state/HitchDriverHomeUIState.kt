/*
 * Holds the driver home screen's immutable filter, sort and order-count state, with each field
 * paired for the city and the intercity lists. filterRangeState chooses which list's filter bar is
 * shown by holding CITY_FILTER_RANGE or INTERCITY_FILTER_RANGE. Its default of -1 matches neither
 * constant.
 */
package com.cytavel.hitch.business.main.driver.v2.ui.state

import com.cytavel.mvi.core.UIState

/**
 * As a data class, changes are made through copy, so each field keeps its empty list or empty
 * object default until it is set.
 */
data class HitchDriverHomeUIState(
    // 城际顶部过滤条的Bar 组件Data
    val cityFilterBarInfoState : List<HitchFilterBarInfo> = emptyList(),
    // 跨城过滤条Data
    val intercityFilterBarInfoState: List<HitchFilterBarInfo> = emptyList(),
    // 设置过滤条Button是show城际还是show跨城。 1:show城际 2:show跨城
    val filterRangeState: Int = -1,
    // 城际右边排序方式Data
    val cityFilterSortInfoState: List<HitchFilterSortInfo> = emptyList(),
    // 跨城右边排序方式Data
    val intercityFilterSortInfoState: List<HitchFilterSortInfo> = emptyList(),
    // 城际的筛选列表页Data
    val cityFilterAllInfoState: HitchFilterAllInfo = HitchFilterAllInfo(),
    // 跨城级筛选列表页Data
    val intercityFilterAllInfoState: HitchFilterAllInfo = HitchFilterAllInfo(),
    // 城际选择城市，区县页面data
    val cityCountyFilterInfoState : HitchFilterCityCountyInfo = HitchFilterCityCountyInfo(),
    // 城际二级页面的快速筛选
    val cityFilterQuickScreenInfoState : List<HitchFilterFineScreenItemInfo> = emptyList(),
    // 跨城的二级页面快速筛选
    val intercityFilterQuickScreenInfoState: List<HitchFilterFineScreenItemInfo> = emptyList(),
    // 跨城筛选城市Data
    val intercityFilterCityInfoState: HitchFilterInterCityInfo = HitchFilterInterCityInfo(),
    // 城际筛选Data
    val cityFilterDestInfoState : HitchFilterDestinationInfo = HitchFilterDestinationInfo(),
    // 城际列表订单总数
    val cityOrderNum: Int = 0,
    // 跨城列表订单总数
    val intercityOrderNum : Int = 0
) : UIState {
    companion object {
        const val CITY_FILTER_RANGE = 1 // 城际筛选器
        const val INTERCITY_FILTER_RANGE = 2 // 跨城筛选器
        /**
         * The ORDER_SORT values 1 to 4 are distinct sort codes, and 1 is the default order.
         */
        const val ORDER_SORT_DEFAULT = 1
        const val ORDER_SORT_START_TIME = 2 // 发车时间最优
        const val ORDER_SORT_DISTANCE = 3
        const val ORDER_SORT_PRICE = 4
        const val LOCALIZED_CAPACITY = 0
    }
}

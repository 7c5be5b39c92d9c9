/*
 * Flattens filter groups into one list of rows for a sectioned filter screen. Each group gives a
 * title row and then one row per filter item, and every row carries the group's filterType and
 * filterName. The fromType argument decides which item becomes a time-range row.
 */
package com.cytavel.hitch.business.main.driver.v2.model.entity

import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemRangeInfo

/**
 * 司机筛选条件行程时间点+筛选项的Item实体类
 */
data class HitchDriverFilterAllUIInfo(
    val type: Int = TYPE_NORMAL,
    val filterItemInfo: HitchFilterFineScreenItemInfo? = null,
    val filterType: String? = null,
    val filterName: String? = null,
    var filterRange: HitchFilterFineScreenItemRangeInfo? = null,
) {

    companion object {
        /**
         * 表头
         */
        const val TYPE_TITLE = 1

        /**
         * 普通的筛选条件Item
         */
        const val TYPE_NORMAL = 0

        /**
         * 时间范围
         */
        const val TYPE_TIME_RANGE = 2

        /**
         * 司机首页点击进入
         */
        const val FROM_TYPE_DRIVER_HOME = 1

        /**
         * 临时改线跳转
         */
        const val FROM_TYPE_TEMP_MATCH = 2

        fun convert(
            filterList: List<HitchFilterFineScreenInfo>?,
            fromType: Int? = FROM_TYPE_DRIVER_HOME
        ): MutableList<HitchDriverFilterAllUIInfo> {
            val list = mutableListOf<HitchDriverFilterAllUIInfo>()

            // A null filterList yields an empty list, and a group with null filterItems still
            // yields its title row.
            filterList?.forEach {
                // 添加表头
                list.add(HitchDriverFilterAllUIInfo(TYPE_TITLE, filterType = it.filterType, filterName = it.filterName))
                // From temporary rerouting, the item with filterType driverDepartureTimeRange and
                // id "0" gets a time-range row in place of its normal row, whether or not it is
                // selected.
                it.filterItems?.forEach { filterItem ->
                    if(fromType == FROM_TYPE_TEMP_MATCH) {
                        // 临时改路线默认选中日期
                        val info = if (filterItem.filterType == "driverDepartureTimeRange" && filterItem.id == "0") HitchDriverFilterAllUIInfo(TYPE_TIME_RANGE, filterItemInfo = filterItem, filterType = it.filterType, filterName = it.filterName, filterRange = filterItem.range) else HitchDriverFilterAllUIInfo(TYPE_NORMAL, filterItemInfo = filterItem, filterType = it.filterType, filterName = it.filterName)
                        list.add(info)
                        // This label ends only the current filter item's lambda, so the next item
                        // of the same group is still processed.
                        return@forEach
                    } else {
                        // 添加筛选项
                        list.add(HitchDriverFilterAllUIInfo(TYPE_NORMAL, filterItemInfo = filterItem, filterType = it.filterType, filterName = it.filterName))

                        // From the driver home page, a selected paxDepartureTime item with id "0"
                        // is followed by a time-range row. For example, items A (id 0, selected)
                        // and B give the rows title, A, A range, B.
                        if (filterItem.filterType == "paxDepartureTime" && filterItem.id == "0" && filterItem.selected) {
                            // 添加时间范围Item
                            list.add(HitchDriverFilterAllUIInfo(TYPE_TIME_RANGE, filterItemInfo = filterItem, filterType = it.filterType, filterName = it.filterName, filterRange = filterItem.range))
                        }
                    }
                }
            }

            return list
        }
    }
}

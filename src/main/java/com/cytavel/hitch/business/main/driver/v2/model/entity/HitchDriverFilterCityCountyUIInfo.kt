/*
 * Flattens per-city district and county filter data into one list of rows: a title row per city,
 * then one normal row per district or county, each repeating the city's name and code.
 */
package com.cytavel.hitch.business.main.driver.v2.model.entity

import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyItemInfo

/**
 * 筛选城市县/区的Item实体类
 */
data class HitchDriverFilterCityCountyUIInfo(
    val type: Int = TYPE_NORMAL,
    val cityName: String? = null,
    val cityCode: String? = null,
    var districtAndCounties: HitchFilterDistrictAndCountyItemInfo? = null,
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

        fun convert(
            filterList: List<HitchFilterDistrictAndCountyInfo>?
        ): MutableList<HitchDriverFilterCityCountyUIInfo> {
            val list = mutableListOf<HitchDriverFilterCityCountyUIInfo>()

            // Null input yields an empty list. A city with null districtAndCounties still gets its
            // title row, and a city with two districts gives three rows.
            filterList?.forEach {
                // 添加表头
                list.add(HitchDriverFilterCityCountyUIInfo(TYPE_TITLE, cityName = it.cityName, cityCode = it.cityCode))

                it.districtAndCounties?.forEach { filterItem ->
                    val info = HitchDriverFilterCityCountyUIInfo(TYPE_NORMAL, cityName = it.cityName, cityCode = it.cityCode, districtAndCounties = filterItem)
                    list.add(info)
                }
            }

            return list
        }
    }
}

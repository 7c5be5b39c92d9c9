/*
 * City district filter option, built with empty-string defaults or copied from a
 * HitchFilterDistrictAndCountyItemInfo.
 */
package com.cytavel.hitch.business.model.driver.entity

import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyItemInfo

/**
 * 市区筛选项
 */
class HitchDriverCityCountyFilterSelectEntity(
    var adCode: String = "",
    var adName: String = "",
    var cityCode: String = "",
    var cityName: String = ""
){
    companion object{
        /**
         * Copies only adCode, adName, cityCode and cityName into a new instance.
         */
        fun convert(info: HitchFilterDistrictAndCountyItemInfo) = HitchDriverCityCountyFilterSelectEntity(
                adCode = info.adCode,
                adName = info.adName,
                cityCode = info.cityCode,
                cityName = info.cityName,
            )
    }
}

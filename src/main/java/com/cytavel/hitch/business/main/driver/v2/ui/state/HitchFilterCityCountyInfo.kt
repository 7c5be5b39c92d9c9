package com.cytavel.hitch.business.main.driver.v2.ui.state

/**
@param selectFilter 当前选中的城市区县
@param cityCounties 选择列表
 */
data class HitchFilterCityCountyInfo(
    val selectFilter: String? = null,
    val cityCounties: List<HitchFilterDistrictAndCountyInfo> = emptyList()
)

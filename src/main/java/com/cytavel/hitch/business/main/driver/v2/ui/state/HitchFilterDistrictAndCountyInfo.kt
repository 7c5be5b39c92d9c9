package com.cytavel.hitch.business.main.driver.v2.ui.state

//接口信息：区县列表
data class HitchFilterDistrictAndCountyInfo(
    val cityName: String? = null,//城市名称
    val cityCode: String? = null,//城市编码
    val districtAndCounties: MutableList<HitchFilterDistrictAndCountyItemInfo>? = null,
)

package com.cytavel.hitch.business.main.driver.v2.ui.state

//数据信息：区县
data class HitchFilterDistrictAndCountyItemInfo(
    val selected: Boolean = false,
    val address: String? = null,
    val orderNum: Int = 0,
    val adCode: String = "",//区县编码
    val adName: String = "",//区县名称
    val cityCode: String = "",//城市编码(长沙市
    val cityName: String = "",//(城市名称 长沙市
    val recommendType: Int = 1,// 推荐类型
    val citySpell: String = ""//城市拼写缩写(Changsha)
)

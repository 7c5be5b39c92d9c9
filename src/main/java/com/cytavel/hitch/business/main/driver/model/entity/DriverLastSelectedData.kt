/*
 * Keeps the driver list's last choices: four nullable address slots, a nearby-passenger flag, and
 * a destination title that defaults to 全部目的地.
 */
package com.cytavel.hitch.business.main.driver.model.entity

class DriverLastSelectedData {
    var lastZoneSelectedInCity: HitchDriverMainAddress? = null //市内选择区域
    var lastZoneSelectedAcrossCity: HitchDriverMainAddress? = null //跨城选择目的地
    var lastCommercialSelectedInCity: HitchDriverMainAddress? = null //市内商圈选择
    var lastCitySelectedAcrossCity: HitchDriverMainAddress? = null //城市选择页选择（跨城选择起终点）
    var isNearPax: Boolean = false  //是否在车主列表点击过搜索周边乘客按钮
    var lastDestination: String = "全部目的地"   //目的地标题
}

package com.cytavel.hitch.business.main.driver.model.entity

/**
 * Holds a nullable CarInfo list and a mismatch flag defaulting false.
 */
class CheckDriverCarInfo {
    /**
     * 车辆信息列表
     */
    var carInfoList: List<CarInfo>? = null
    /**
     * 已认证车型与当前车型是否不匹配
     */
    var hasCarNotMatch: Boolean = false
}

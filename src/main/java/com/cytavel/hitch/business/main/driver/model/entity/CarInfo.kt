/*
 * Mutable vehicle record with eight fields, all defaulting to empty strings or false, so no field
 * starts out null.
 */
package com.cytavel.hitch.business.main.driver.model.entity

class CarInfo {
    /**
     * 车牌
     */
    var vehicleLicensePlateNum: String = ""
    /**
     * 车型
     */
    var vehicleModelName: String = ""
    /**
     * 车辆颜色
     */
    var vehicleColor: String = ""
    /**
     * 车辆状态
     */
    var status: String = ""
    /**
     * 车辆图片
     */
    var vehiclePhoto: String = ""
    /**
     * 车辆id
     */
    var vehicleId: String = ""
    /**
     * 是否是默认车辆
     */
    var defaultCar: Boolean = false

    /**
     * 当前通过的车辆类型
     */
    var approveType: String = ""
}

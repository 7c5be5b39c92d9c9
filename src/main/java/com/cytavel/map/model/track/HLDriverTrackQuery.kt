/*
 * Adds driver, passenger and origin order ids, all empty by default, to the base query fields.
 */
package com.cytavel.map.model.track

/**
 * 司机轨迹查询条件
 */
class HLDriverTrackQuery : HLBaseTrackQuery() {
    /**
     * 师傅订单id
     */
    var driverOrderId: String = ""

    /**
     * 乘客订单id
     */
    var passengerOrderId: String = ""


    var originDriverOrderId: String = ""


    var originPassengerOrderId: String = ""

}

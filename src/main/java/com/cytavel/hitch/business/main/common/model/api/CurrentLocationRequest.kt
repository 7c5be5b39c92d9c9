/*
 * Request model for the current-location action. It carries a passenger or driver journey guid
 * along with the reporting role and the journey type, and every field starts as null. The
 * companion constants pair the order states named in their comments with small integer codes.
 */
package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue(value = "hitch.common.current.location")
class CurrentLocationRequest : HitchApiModel() {

    //乘客行程唯一标识
    var paxjourneyguid: String? = null

    //司机行程唯一标识
    var driverjourneyguid: String? = null

    //report设备角色，1: passenger, 2: driver
    var reportRole: Int? = null

    //当前设备位置上报行程类型，1:乘客行程，2:司机行程
    var reportType: Int? = null

    companion object {
        //乘客订单状态（20），司机赴约
        const val PASSENGER_ORDER_STATE_20 = 3

        //乘客订单状态（40），乘客上车
        const val PASSENGER_ORDER_STATE_40 = 5

        //司机行程状态（30），司机赴约乘客
        const val DRIVER_ORDER_STATE_30 = 4

        //司机行程状态（50），司机抵达起点
        const val DRIVER_ORDER_STATE_50 = 6

        //司机行程状态（60），司机开始行程
        const val DRIVER_ORDER_STATE_60 = 7
    }

}

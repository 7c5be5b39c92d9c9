/*
 * Holds one driver journey's status, addresses, city codes, cancellation charge and display flags
 * as a Jackson 1 entity that is also Java Serializable; every constructor parameter has a default,
 * so fields absent from the JSON stay empty strings, 0, false, or 1 for journeyType.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverProcessingInfo(
        //车主行程uuid
        var driverJourneyGuid: String = "",
        //行程的状态
        var orderStatus: Int = 0,
        var planStartTime: String = "",
        var poolStatus: Int = 0,
        var passengerJourneyGuid: String = "",
        var startShortAddr: String = "",
        var startLongAddr: String = "",
        var endShortAddr: String = "",
        var endLongAddr: String = "",
        //取消的类型
        var cancelType: Int = 0,
        var needPayBlamed: Boolean = false,
        //扣费的金额
        var blameAmount: Int = 0,
        var startCityCode: String = "",
        var endCityCode: String = "",
        var startCityName: String = "",
        var endCityName: String = "",
        var hasMoreMatchOrder: Boolean = false,
        //乘客uuid
        var passengerId: String = "",
        //是否显示红点
        var showRedPoint: Boolean = false,
        //行程类型
        var journeyType: Int = 1,
        //true:展示便捷打开开关  false：不展示便捷打开开关
        var economicSwitch: Boolean = false,
        var instantType: Int = 0
) : Serializable {
    /**
     * Declared in the class body, so unlike the constructor properties it is left out of equals,
     * hashCode, toString and copy.
     */
    var packageTakeOrder = false
}

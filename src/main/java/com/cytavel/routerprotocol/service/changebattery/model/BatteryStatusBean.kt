/*
 * Battery status result; success defaults to false, and the other fields are nullable.
 */
package com.cytavel.routerprotocol.service.changebattery.model

data class BatteryStatusBean(
    var success: Boolean = false,
    var batteryNo: String? = null,
    var errorCode: Int? = null,
    var info: BatteryInfoBean? = null
)

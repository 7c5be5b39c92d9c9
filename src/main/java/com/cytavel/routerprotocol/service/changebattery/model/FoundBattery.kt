/*
 * Holds one found battery's number, description and charge value, each nullable.
 */
package com.cytavel.routerprotocol.service.changebattery.model

data class FoundBattery(
    //电池编号
    var batteryNo: String? = null,
    //电池描述
    var batteryNickName: String? = null,
    //电量值
    var batteryCapacity: Int? = null,
)

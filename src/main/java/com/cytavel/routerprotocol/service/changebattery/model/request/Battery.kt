/*
 * Request item pairing a battery number with its charge, both nullable.
 */
package com.cytavel.routerprotocol.service.changebattery.model.request

class Battery(
    //电池编号
    var batteryNo: String? = null,
    //电池电量
    var batteryLife: Int? = null,
)

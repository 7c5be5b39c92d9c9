/*
 * Wraps the nullable, mutable battery list that the battery-list query returns.
 */
package com.cytavel.routerprotocol.service.changebattery.model

data class MyBatteryBean (
    var batteryList: MutableList<BatteryBean>? = null
)

/*
 * Holds nullable Bluetooth and home-module flags plus a list of bound batteries.
 */
package com.cytavel.routerprotocol.service.changebattery.model

data class BindBatteryDetailBean(
    var bluetoothStatus: Boolean? = null,
    var showHomeModule: Boolean? = null,
    var bindBatteries: List<BatteryBean>? = null
)

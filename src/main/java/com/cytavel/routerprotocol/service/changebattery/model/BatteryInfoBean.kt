/*
 * Wraps a single nullable electricity value, kept as a string.
 */
package com.cytavel.routerprotocol.service.changebattery.model

data class BatteryInfoBean(
    var electricity: String? = null
)

/*
 * Wraps a nullable list of BatteryBean entries under the items field.
 */
package com.cytavel.routerprotocol.service.changebattery.model

data class BatteryItemsListBean(
    var items: List<BatteryBean>? = null
)

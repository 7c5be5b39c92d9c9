/*
 * Turns any value into DriverTcpMissCallInfo by writing it to JSON and parsing it back, giving
 * null if either step yields null.
 */
package com.cytavel.hitch.business.order.details.newdriver.vm

import com.cytavel.hitch.business.main.driver.model.entity.DriverTcpMissCallInfo
import com.cytavel.vehicle.wrapper.JsonWrapper

internal fun refreshUnReadVirtualNumber(value:Any): DriverTcpMissCallInfo? {
    return JsonWrapper.toJsonOrNull(value)?.let { json ->
        JsonWrapper.fromJsonOrNull(json, DriverTcpMissCallInfo::class.java)
    }
}

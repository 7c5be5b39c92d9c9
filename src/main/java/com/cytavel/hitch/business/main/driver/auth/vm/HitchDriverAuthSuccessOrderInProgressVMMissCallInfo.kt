/*
 * Converts any object to DriverTcpMissCallInfo by serializing it to JSON and parsing that text
 * back as the target type.
 */
package com.cytavel.hitch.business.main.driver.auth.vm

import com.cytavel.hitch.business.main.driver.model.entity.DriverTcpMissCallInfo
import com.cytavel.vehicle.wrapper.JsonWrapper

internal inline fun Any.parseMissCallInfo(): DriverTcpMissCallInfo? {
    val jsonStr = JsonWrapper.toJson(this)
    // Null JSON yields null without parsing.
    val model = if (jsonStr == null) {
        null
    } else {
        JsonWrapper.fromJson(jsonStr, DriverTcpMissCallInfo::class.java)
    }
    return model
}

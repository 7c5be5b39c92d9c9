package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.io.Serializable

suspend fun parseOrderDetail(
    params: HashMap<String, Any?>,
    orderType: Int?
): Serializable? {
    // The params map is turned into JSON once, then read as the class chosen below. The return
    // type is Serializable so it can hold either detail class.
    val jsonStr = JsonWrapper.toJsonOrNull(params)
    // Order type 1 is a passenger order; anything else (including null) is a driver order
    val className = if (orderType == 1)
        PassengerOrderDetail::class.java else
        DriverOrderDetail::class.java
    return JsonWrapper.fromJsonOrNull(
        jsonStr,
        className
    )
}

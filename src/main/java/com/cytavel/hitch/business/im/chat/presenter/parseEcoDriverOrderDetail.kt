/*
 * Turns an untyped parameter map into an EcoDriverOrderDetailEntity by serializing the map to JSON
 * and parsing that string back.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hitch.business.im.chat.model.entity.EcoDriverOrderDetailEntity
import com.cytavel.vehicle.wrapper.JsonWrapper

suspend fun parseEcoDriverOrderDetail(params: HashMap<String, Any?>): EcoDriverOrderDetailEntity? {
    val jsonStr = JsonWrapper.toJsonOrNull(params)
    return JsonWrapper.fromJsonOrNull(
        jsonStr,
        EcoDriverOrderDetailEntity::class.java
    )
}

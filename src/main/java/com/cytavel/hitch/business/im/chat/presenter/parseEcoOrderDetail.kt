/*
 * Builds an EcoOrderDetailEntity from a parameter map by first serializing the map to JSON.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hitch.business.im.chat.model.entity.EcoOrderDetailEntity
import com.cytavel.vehicle.wrapper.JsonWrapper

suspend fun parseEcoOrderDetail(params: HashMap<String, Any?>): EcoOrderDetailEntity? {
    // A null jsonStr is handed straight on to fromJsonOrNull.
    val jsonStr = JsonWrapper.toJsonOrNull(params)
    return JsonWrapper.fromJsonOrNull(
        jsonStr,
        EcoOrderDetailEntity::class.java
    )
}

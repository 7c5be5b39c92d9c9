/*
 * Parses the itinerary-change card from a chat item's message data and stores it on that item as
 * messageBody.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.imbundle.model.VehicleModifyItineraryCardMessage
import com.cytavel.vehicle.wrapper.JsonWrapper

suspend fun parseModifyItineraryCard(entity: HitchChatItemEntity): VehicleModifyItineraryCardMessage? {
    val model =
        JsonWrapper.fromJsonOrNull(entity.message?.data, VehicleModifyItineraryCardMessage::class.java)
    // A failed parse leaves the existing messageBody untouched.
    if (model != null) {
        entity.messageBody = model
    }
    return model
}

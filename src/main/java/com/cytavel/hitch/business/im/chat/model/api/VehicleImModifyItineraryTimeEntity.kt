package com.cytavel.hitch.business.im.chat.model.api

import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** A request in the chat to change the journey time, with the passenger order it is about. */
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleImModifyItineraryTimeEntity {
    var orderDetail: HitchImPaxOrderDetail = HitchImPaxOrderDetail()
}

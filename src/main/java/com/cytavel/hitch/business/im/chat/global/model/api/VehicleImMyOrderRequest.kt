/*
 * Request body for the "hitch.im.getMyOrder" action. The numeric fields default to 0, except
 * orderStatus, which defaults to 10, and every id defaults to empty.
 */
package com.cytavel.hitch.business.im.chat.global.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.im.getMyOrder")
class VehicleImMyOrderRequest {
    var bizType = 0
    var role = 0
    var sceneSource = 0
    var senderUserNewId = ""
    var targetUserNewId = ""
    var paxOrderGuid = ""
    var orderStatus = 10
    var driverOrderGuid = ""

}

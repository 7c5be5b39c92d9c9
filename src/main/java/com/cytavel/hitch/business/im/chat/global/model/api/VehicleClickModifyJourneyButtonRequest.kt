package com.cytavel.hitch.business.im.chat.global.model.api

import com.cytavel.networking.http.core.ActionValue

/** Reports a tap on a journey change button of the chat: the order, the kind of change and its source. */
@ActionValue("hitch.im.clickModifyJourneyButton")
class VehicleClickModifyJourneyButtonRequest {
    var orderGuid = ""
    var modifyType = 0
    var modifySourceType = ""
}

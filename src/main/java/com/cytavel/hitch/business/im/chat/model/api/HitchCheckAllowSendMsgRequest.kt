/*
 * Request model tagged with hitch.im.checkAllowSendMsg, naming order, sender and target; sceneType
 * starts at 1, journeyType at null.
 */
package com.cytavel.hitch.business.im.chat.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.im.checkAllowSendMsg")
class HitchCheckAllowSendMsgRequest : HitchApiModel() {

    var journeyType: Int? = null
    var targetUserNewId = ""
    var senderUserNewId = ""
    var orderGuid = ""
    var sceneType = 1
}

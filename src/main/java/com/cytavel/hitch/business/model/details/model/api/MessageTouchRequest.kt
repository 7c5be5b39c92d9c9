package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 *  消息触达
 */
@ActionValue(value = "hitch.homepage.messageTouch")
class MessageTouchRequest : HitchApiModel() {
}

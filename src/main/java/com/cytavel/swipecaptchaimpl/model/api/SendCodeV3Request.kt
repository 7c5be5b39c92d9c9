package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Sends the slide (its x offset as the track) for checking, with the puzzle's challenge and the
 * risk control session id; a passed slide sends the login code.
 */
@ActionValue("user.account.sendCodeV3")
class SendCodeV3Request : BaseApiModel() {
    var userMobile: String? = null
    var track: String? = null
    var deviceHash: String? = null
    var challenge: String? = null
    var sid: String? = null
}

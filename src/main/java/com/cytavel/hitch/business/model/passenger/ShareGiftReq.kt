/*
 * Request for the hitch.passenger.shareGift action. Its only field, paxJourneyGuid, defaults to
 * null.
 */
package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "hitch.passenger.shareGift")
class ShareGiftReq (
    var paxJourneyGuid: String? = null
): HitchApiModel()

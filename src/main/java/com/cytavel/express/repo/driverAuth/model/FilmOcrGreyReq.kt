/*
 * Request for the hitch.register.filmOcrGrey action, extending HitchApiModel.
 */
package com.cytavel.express.repo.driverAuth.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * By default ocrCardType is 3 and bizScene is empty.
 */
@ActionValue("hitch.register.filmOcrGrey")
class FilmOcrGreyReq(
    var ocrCardType: Int = 3, // 背部暴漏照5  正面照3  反面照4
    var bizScene: String = "" //网络货运4
) : HitchApiModel()

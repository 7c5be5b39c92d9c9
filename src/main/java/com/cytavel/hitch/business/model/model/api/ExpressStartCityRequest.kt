/*
 * Request model whose single field, greyKey, is preset so callers need not set it.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * @Description: 获取快递开通城市
 */
@ActionValue("hitch.common.openCities")
class ExpressStartCityRequest : HitchApiModel() {
    var greyKey = "deliver.open.city"
}

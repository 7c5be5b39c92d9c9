/*
 * Request model whose constructor sets an overriding cityCode, a nullable sourceId and a type,
 * each empty by default.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.hotCities")
class GetHotCityRequest(
    override var cityCode: String = "",
    var sourceId: String? = "",
    var type: String = ""
) : HitchApiModel()

/*
 * Serializes the open cities of a successful city-list response to JSON and stores them in
 * HitchSp.expressSp.openCities.
 */
package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.model.entity.CityListResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * 缓存开通城市列表
 */
suspend fun saveExpressStartCity(it: HiResponse<CityListResult>) {
    // A failed response leaves the previously stored list unchanged.
    if (it.isSuccess) {
        HitchSp.expressSp.openCities = JsonUtils.toJson(
                it.data.openCities
            )
    }
}

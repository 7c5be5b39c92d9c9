package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.ads.utils.JsonUtils
import com.cytavel.hitch.business.main.driver.model.entity.DriverBaseInfoResp
import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The driver's base registration info.
 */
@ActionValue("register.base.info")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverBaseInfoRequest : HitchApiModel() {
    companion object {
        /** The result is a JSON string; JSON that does not parse gives an empty, not-realed info. */
        fun getDriverBaseInfoResp(json: String): DriverBaseInfoResp =
            JsonUtils.fromJson(json, DriverBaseInfoResp::class.java) ?: DriverBaseInfoResp()
    }
}

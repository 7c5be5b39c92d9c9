package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  获取花之流水号接口
 */
@ActionValue("hitch.passenger.hzGuid")
@JsonIgnoreProperties(ignoreUnknown = true)
class HuaZhiGuidRequest : HitchApiModel()

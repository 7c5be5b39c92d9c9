package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  获取乘客端首页常用路线的请求参数
 */
@ActionValue("hitch.passenger.homePageCommonRoute")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPassengerGetCommonAddress : HitchApiModel()

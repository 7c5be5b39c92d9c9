package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  获取司机端首页常用路线的请求参数
 */
@ActionValue("hitch.driver.homePageCommonRoute")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverGetCommonAddress : HitchApiModel()

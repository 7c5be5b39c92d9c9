package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @desc 获取乘客行程信息接口
 */
@ActionValue(value = "hitch.common.getLatestPaxJourney")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetLatestPaxJourneyRequest() : HitchApiModel()

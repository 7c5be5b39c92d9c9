package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 获取最近的乘客行程
 */
@ActionValue("hitch.common.getLatestPaxJourney")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetLatestPaxJourneyRequest : SCCommonApiModel()
